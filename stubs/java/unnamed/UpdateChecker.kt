package unnamed

import android.content.Context

/**
 * Stand-in for the app-update check of Google Play, a store service that is not served here (not
 * the real service): no newer version is ever found, so [ProgressListener] is never called and
 * MainActivity shows no update dialog.
 */
object UpdateChecker {
    fun checkUpdate(context: Context, listener: ProgressListener) {}
}
