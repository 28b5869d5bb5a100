/*
 * registerDeepLink registers no listener; its one step writes a log line.
 */
package unnamed

import android.content.Context

/**
 * Stand-in for the attribution service's deep-link subscription (see [AfTracker]): no deep link
 * ever arrives, so the stored link data ([AppPrefs.getUnifiedLinkData]) stays as it is.
 */
object UnifiedLinkStore {
    fun registerDeepLink(context: Context) {
        LogWriter.log("deep link: no attribution service")
    }
}
