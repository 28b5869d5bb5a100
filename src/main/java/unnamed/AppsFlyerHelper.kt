/*
 * Answers every attribution-id request with null, whatever the context, so callers must handle a
 * null id.
 */
package unnamed

import android.content.Context

/**
 * Stand-in for the AppsFlyer attribution SDK, which is not in this build and which nothing starts:
 * there is no attribution id, so the order report sends the field empty.
 */
object AppsFlyerHelper {
    fun getAppsflyerId(context: Context): String? = null
}
