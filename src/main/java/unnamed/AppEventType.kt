/*
 * Maps raw strings to event types: "CUSTOM_APP_EVENTS" becomes CUSTOM and any unrecognized string
 * becomes OTHER.
 */
package unnamed

enum class AppEventType {
    MOBILE_APP_INSTALL,
    CUSTOM,
    OTHER;

    companion object {
        fun fromRawValue(rawValue: String): AppEventType =
            when (rawValue) {
                "MOBILE_APP_INSTALL" -> MOBILE_APP_INSTALL
                "CUSTOM_APP_EVENTS" -> CUSTOM
                else -> OTHER
            }
    }
}
