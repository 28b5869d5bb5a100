/*
 * Takes the smaller of the two axis ratios: bounds of 1000x500 and a 200x200 box give min(5, 2.5)
 * = 2.5. A zero or negative size gives 1.
 */
package unnamed

import android.graphics.Rect

/** Scale that fits a width x height box inside [bounds], keeping its ratio. */
object FitScaleCalculator {
    fun calculateFitScale(bounds: Rect, width: Int, height: Int): Float {
        if (width <= 0 || height <= 0) return 1f
        return minOf(bounds.width().toFloat() / width, bounds.height().toFloat() / height)
    }
}
