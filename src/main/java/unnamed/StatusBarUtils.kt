/*
 * Reads the status bar height from the framework's dimension, through the system resources or a
 * context's, giving 0 when it doesn't exist. setup makes an activity draw under that bar.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import androidx.core.view.WindowCompat

object StatusBarUtils {
    fun getStatusBarHeight(): Int = getStatusBarHeight(Resources.getSystem())

    fun getStatusBarHeight(context: Context): Int = getStatusBarHeight(context.resources)

    private fun getStatusBarHeight(res: Resources): Int {
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** Draws the activity under a transparent status bar with dark icons; callers pad by [getStatusBarHeight]. */
    fun setup(activity: Activity) {
        val window = activity.window
        // Turning decor fitting off lays the content out under the bar, which is why that padding
        // falls to the callers.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    }
}
