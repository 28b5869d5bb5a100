/*
 * Holds process-wide mutable settings: debug off, a 60-second timeout and empty strings by
 * default.
 */
package unnamed

object AppConfig {
    var debugEnabled: Boolean = false
    var timeoutSeconds: Long = 60
    var url: String = ""
    var token: String = ""
    var channel: String = ""
    var appName: String = ""
    var version: String = ""
    var packageName: String = ""
}
