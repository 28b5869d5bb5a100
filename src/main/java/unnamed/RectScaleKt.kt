/*
 * Returns the smaller of the width and height ratios to a target size, so 200x100 against 100x100
 * gives 1.
 */
package unnamed

import android.graphics.Rect

fun Rect.scaleFactor(
    targetWidth: Int,
    targetHeight: Int
): Float = minOf(
    width().toFloat() / targetWidth.toFloat(),
    height().toFloat() / targetHeight.toFloat()
)
