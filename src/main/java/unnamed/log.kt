/*
 * Each message, empty by default, goes straight to DebugLog.
 */
package unnamed

/** Debug log of the filter material downloads. */
@Suppress("ClassName")
object log {
    fun log(message: String = "") = DebugLog.log(message)
}
