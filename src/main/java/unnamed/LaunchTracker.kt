/*
 * Writes one debug line per screen start with the intent's action and extra keys, never the extra
 * values.
 */
package unnamed

import android.content.Intent
import android.util.Log

/** Notes each screen as it starts and what started it (action and extras' keys). */
object LaunchTracker {
    fun track(intent: Intent?, screen: String) {
        Log.d("LaunchTracker", "$screen started: ${intent?.action} ${intent?.extras?.keySet()}")
    }
}
