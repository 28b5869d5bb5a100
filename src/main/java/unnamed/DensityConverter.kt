/*
 * Converts dp to unrounded pixels with the density of the given context's resources, which can
 * differ from the system metrics that DensityUtils uses.
 */
package unnamed

import android.content.Context

/** dp to pixels with a given context's display metrics. */
object DensityConverter {
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density
}
