/*
 * Sends each attribution call to LogWriter.log and answers every install-status query
 * synchronously with the organic code.
 */
package unnamed

import android.content.Context

/**
 * Stand-in for the app's AppsFlyer attribution calls (an ad-attribution service, not rebuilt):
 * events and the user id go to the file log only, and with no attribution service every install
 * counts as organic.
 */
object AfTracker {
    /** afStatus passed on by [fetchInstallData]: 1 non-organic, 2 organic. */
    private const val ORGANIC = 2

    fun trackAf(context: Context, event: String) {
        LogWriter.log("af event : $event")
    }

    /**
     * All three values go into one log line as they are, so a null shows as the text null.
     */
    fun trackInstall(context: Context, value: String?, organic: String?, campaign: String?) {
        LogWriter.log("af add_to_cart : $value $organic $campaign")
    }

    fun setUserId(context: Context, userId: String) {
        LogWriter.log("af user id : $userId")
    }

    /**
     * onStatus runs at once on the caller's thread, always with ORGANIC, whatever isDebug is.
     */
    fun fetchInstallData(context: Context, isDebug: Boolean, onStatus: (Int) -> Unit) {
        onStatus(ORGANIC)
    }
}
