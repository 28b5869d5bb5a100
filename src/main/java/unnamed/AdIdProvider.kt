/*
 * Looks up the advertising id and caches the first answer got off the main thread in a volatile
 * field, so later calls from any thread read it without blocking.
 */
package unnamed

import android.content.Context
import android.os.Looper
import com.google.android.gms.ads.identifier.AdvertisingIdClient

/** The device's advertising id from Play services' identifier client. */
object AdIdProvider {
    /**
     * Blocks until Play services answers, so it must run off the main thread. Gives null when
     * there is no Play services, the user limits tracking without an id, or the lookup fails.
     */
    @JvmStatic
    fun fetchAdIdValue(context: Context): String? =
        try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id
        } catch (e: Exception) {
            null
        }

    @Volatile
    private var cachedId: String? = null

    /**
     * The advertising id, looked up once off the main thread and kept; "" while it is unknown (a
     * call on the main thread never blocks) or when there is none.
     */
    @JvmStatic
    fun getAdId(context: Context): String {
        cachedId?.let { return it }
        // A main-thread call returns an empty string and caches nothing, so a later background
        // call can still fill the cache.
        if (Looper.myLooper() == Looper.getMainLooper()) return ""
        // A failed or empty lookup is cached as an empty string as well, so it is never tried
        // again.
        return (fetchAdIdValue(context) ?: "").also { cachedId = it }
    }
}
