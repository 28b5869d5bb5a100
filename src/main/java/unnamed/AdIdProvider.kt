package unnamed

import android.content.Context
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
}
