package unnamed

import android.os.SystemClock
import android.view.View

/** Click listeners for views; the throttled one drops a tap that comes within its time of the last one. */
object ViewClickUtils {
    fun click(view: View, onClick: (View) -> Unit) = view.setOnClickListener(onClick)

    fun throttleClick(view: View, throttleTime: Long, onClick: (View) -> Unit) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == 0L || now - last >= throttleTime) {
                last = now
                onClick(it)
            }
        }
    }
}
