/*
 * Converts dp and sp to pixels with the system display metrics, read on each call. Integer results
 * round to the nearest pixel by adding 0.5 before truncating, and float results keep the fraction.
 */
package unnamed

import android.content.res.Resources
import android.util.TypedValue

/** dp and sp to pixels on the system display metrics, so no context is needed. */
object DensityUtils {
    /**
     * A getter, so each use reads the current metrics instead of a value captured on first use.
     */
    private val metrics get() = Resources.getSystem().displayMetrics

    fun dp2px(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()

    fun dpToPx(dp: Number): Float = dp.toFloat() * metrics.density

    fun dp(dp: Number): Int = dp2px(dp.toFloat())

    /**
     * sp includes the user's font scale: 14 sp at density 2 with a font scale of 1.3 gives 36.4,
     * which rounds to 36.
     */
    fun sp2px(sp: Float): Int = (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics) + 0.5f).toInt()

    /** A text size given in dp, in pixels. */
    fun convertSize(dp: Number): Float = dpToPx(dp)
}
