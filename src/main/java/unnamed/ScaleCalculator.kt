/*
 * Scale factors between a rect and a box: for a 100x50 rect and a 200x200 box, fitScale gives 4
 * and fit gives 2.
 */
package unnamed

import android.graphics.Rect
import kotlin.math.max
import kotlin.math.min

object ScaleCalculator {
    /** How many times w x h is larger than the rect, on the side that overflows most. */
    fun fitScale(rect: Rect, w: Int, h: Int): Float = max(w.toFloat() / rect.width(), h.toFloat() / rect.height())

    /** The scale that fits the rect's size inside a w x h box. */
    fun fit(rect: Rect, w: Int, h: Int): Float = min(w.toFloat() / rect.width(), h.toFloat() / rect.height())
}
