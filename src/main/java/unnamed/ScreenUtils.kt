/*
 * Reads the screen size and status bar height; several names return the same width or height.
 * getBaseSize on a 1080x2400 display gives 1080.
 */
package unnamed

import android.content.res.Resources
import kotlin.math.min

/** Display size in pixels from the system metrics. */
object ScreenUtils {
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    fun screenWidth(): Int = getScreenWidth()

    fun screenHeight(): Int = getScreenHeight()

    fun getWidth(): Int = getScreenWidth()

    fun getStatusBarHeight(): Int = StatusBarUtils.getStatusBarHeight()

    /** The shorter side of the display. */
    fun getBaseSize(): Int = min(getScreenWidth(), getScreenHeight())
}
