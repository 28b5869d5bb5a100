/*
 * Process-wide singleton over a ConcurrentHashMap; addParam overwrites an existing name, and the
 * map rejects null keys or values.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

/** Parameters added to every ApiClient request (pid, version). */
class CommonParamManager private constructor() {
    val params: MutableMap<String, Any> = ConcurrentHashMap()

    fun addParam(name: String, value: Any) {
        params[name] = value
    }

    companion object {
        @JvmStatic
        val instance: CommonParamManager by lazy { CommonParamManager() }
    }
}
