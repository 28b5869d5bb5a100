/*
 * Forwards to DensityUtils: dp rounds to whole pixels, while dpToPx keeps the fraction.
 */
package unnamed

/** Same conversions as [DensityUtils], for its older callers. */
object DensityHelper {
    fun dp(dp: Number): Int = DensityUtils.dp(dp)

    fun dpToPx(dp: Number): Float = DensityUtils.dpToPx(dp)
}
