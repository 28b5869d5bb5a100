package unnamed

import android.content.res.Resources

/** Corner radii given in dp, turned into whole pixels for image transforms. */
object CornerUtils {
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    fun dp2px(dp: Float): Int = dpToPx(dp)
    fun dp(dp: Float): Int = dpToPx(dp)
    fun toPx(dp: Float): Int = dpToPx(dp)
}
