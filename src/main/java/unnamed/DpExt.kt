/*
 * Extension forms of the DensityUtils conversions: the integer ones round, the float ones keep the
 * fraction, and sp goes through the font-scaled conversion.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

/** Top-level dp helpers: `dpToPx(12)`, `12.dpToPx()`, `2.dpToPxFloat()`, `12f.dp`. */
fun dpToPx(dp: Int): Int = DensityUtils.dp(dp)

/**
 * JvmName is needed because this and the top-level dpToPx(Int) would otherwise have the same JVM
 * signature.
 */
@JvmName("intDpToPx")
fun Int.dpToPx(): Int = DensityUtils.dp(this)

fun dpToPxFloat(dp: Number): Float = DensityUtils.dpToPx(dp)

@JvmName("numberDpToPxFloat")
fun Number.dpToPxFloat(): Float = DensityUtils.dpToPx(this)

val Float.dp: Float get() = DensityUtils.dpToPx(this)

fun statusBarHeight(): Int = StatusBarUtils.getStatusBarHeight()

/** Sets the top margin of a view whose layout params have margins; others are left alone. */
fun View.setMarginTop(px: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.topMargin = px
    // Assigning the params back requests a new layout, so the margin takes effect.
    layoutParams = params
}
/**
 * Rounds to whole pixels first, then converts back to Float.
 */
val Float.sp: Float get() = DensityUtils.sp2px(this).toFloat()
