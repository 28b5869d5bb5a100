/*
 * Reads device identifiers: the Android id from secure settings and the advertising id from Play
 * services. Each has an empty-result convention that callers test: null for the Android id and an
 * empty string for the advertising id.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient

object DeviceIdProvider {
    /** The device's Android id; null when the system gives none. */
    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)?.takeIf { it.isNotEmpty() }

    fun deviceId(context: Context): String? = getDeviceId(context)

    /** The advertising id from Play services (blocking; call off the main thread); "" when there is none. */
    fun getAdvertisingId(context: Context): String = try {
        // Every exception and a null id give the empty string, so callers test for empty instead
        // of catching.
        AdvertisingIdClient.getAdvertisingIdInfo(context).id ?: ""
    } catch (e: Exception) {
        ""
    }
}
