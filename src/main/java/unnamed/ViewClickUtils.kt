package unnamed

import android.os.SystemClock
import android.view.View

/** Click listeners for views: plain, or throttled so taps closer than a given time count once. */
object ViewClickUtils {
    /** Runs [action] only for a click at least [throttleTime] ms after the last one it ran for. */
    fun throttleClick(view: View, throttleTime: Long, action: (View) -> Unit) {
        var last = -1L
        view.setOnClickListener { v ->
            val now = SystemClock.elapsedRealtime()
            if (last < 0 || now - last >= throttleTime) {
                last = now
                action(v)
            }
        }
    }

    fun click(view: View, action: (View) -> Unit) {
        view.setOnClickListener { action(it) }
    }
}
