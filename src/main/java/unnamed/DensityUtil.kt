/*
 * Forwards both calls to DensityUtils, and each gives rounded whole pixels.
 */
package unnamed

/** Same conversions as [DensityUtils], for its older callers. */
object DensityUtil {
    fun dp2px(dp: Float): Int = DensityUtils.dp2px(dp)

    fun dp(dp: Number): Int = DensityUtils.dp(dp)
}
