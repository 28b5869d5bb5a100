/*
 * Both plain helpers set one listener that passes the clicked view on. throttleClick gives each
 * view its own last time.
 */
package unnamed

import android.os.SystemClock
import android.view.View

/** Click listeners; the throttled one drops clicks that come within [throttleClick]'s time of the last one taken. */
object ViewClickUtils {

    fun click(view: View, action: (View) -> Unit) {
        view.setOnClickListener { action(it) }
    }

    fun setClickListener(view: View, action: (View) -> Unit) = click(view, action)

    fun throttleClick(view: View, throttleTime: Long, action: (View) -> Unit) {
        var last = 0L
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // With 500 ms, clicks at 1000, 1300 and 1600 run the first and the third.
            // elapsedRealtime ignores changes to the wall clock.
            if (last == 0L || now - last >= throttleTime) {
                last = now
                action(it)
            }
        }
    }
}
