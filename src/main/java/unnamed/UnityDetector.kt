/*
 * Holds a volatile version string and reports Unity only when it starts with "Unity.".
 */
package unnamed

object UnityDetector {
    @Volatile
    private var _version: String? = null

    @JvmStatic
    val version: String?
        get() = _version

    @JvmStatic
    val isUnityEngine: Boolean
        get() = _version?.startsWith("Unity.") == true
}
