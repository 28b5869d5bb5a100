/*
 * Pixel sizes for layout: dp conversion and the status and navigation bar heights, read from the
 * framework's dimensions through the system resources so no context is needed.
 */
package unnamed

import android.content.res.Resources

object SizeUtils {
    fun dp2px(dp: Float): Int = DensityUtils.dp2px(dp)

    /** Height of the status bar, the inset at the top of an edge-to-edge screen. */
    fun getTopInset(): Int = StatusBarUtils.getStatusBarHeight()

    /** Height of the navigation bar, the inset at the bottom. */
    fun getBottomInset(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
        // A device without that framework dimension gets 0.
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}

fun getNavigationBarHeight(): Int = SizeUtils.getBottomInset()
