/*
 * Vibrates once for the given milliseconds at the default strength, using VibrationEffect from API
 * 26 on and the older call below it. Without a vibrator service it does nothing.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import com.blankj.utilcode.util.Utils

/** A short buzz when a trim handle is grabbed. */
object HapticUtils {
    @Suppress("DEPRECATION")
    fun vibrate(millis: Long) {
        val vibrator = Utils.getApp().getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(millis)
        }
    }
}
