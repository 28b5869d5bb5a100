/*
 * One lazily created instance holds a concurrent map, so headers can be added and cleared from any
 * thread. Adding a name again replaces its value.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

/** Headers sent with every ApiClient request (authorization after login, content type). */
class HeaderManager private constructor() {
    val headers: MutableMap<String, String> = ConcurrentHashMap()

    fun addHeader(name: String, value: String) {
        headers[name] = value
    }

    fun clearHeaders() {
        headers.clear()
    }

    companion object {
        @JvmStatic
        val instance: HeaderManager by lazy { HeaderManager() }
    }
}
