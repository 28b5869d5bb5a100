/*
 * Holds string values by key in one process-wide instance.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

/** Values handed from a caller to the next request: a stored "sign" goes out as the `sign` header. */
class KeyValueStore private constructor() {
    /**
     * A concurrent map lets threads put, get and remove without locking; a put on an existing key
     * replaces the old value.
     */
    private val values: MutableMap<String, String> = ConcurrentHashMap()

    fun put(key: String, value: String) {
        values[key] = value
    }

    fun get(key: String): String? = values[key]

    fun remove(key: String) {
        values.remove(key)
    }

    companion object {
        /**
         * The lazy delegate builds the instance once, on first use, with synchronized
         * initialization by default.
         */
        @JvmStatic
        val instance: KeyValueStore by lazy { KeyValueStore() }
    }
}
