/*
 * Gives ScaleCalculator.fit under two more names, with the same results.
 */
package unnamed

import android.graphics.Rect

object ScaleUtil {
    /** The scale that fits the rect's size inside a w x h box. */
    fun getFitScale(rect: Rect, w: Int, h: Int): Float = ScaleCalculator.fit(rect, w, h)

    fun fitScale(rect: Rect, w: Int, h: Int): Float = getFitScale(rect, w, h)
}
