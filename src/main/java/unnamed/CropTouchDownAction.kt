/*
 * When a box corner is pressed, takes the picture's current on-screen bounds, rounds them outward
 * to whole pixels and sets them as the box's drag limit.
 */
package unnamed

import android.graphics.Rect
import com.dalnonia.imagecrop.PCrop

/** A box corner is taken: its drag is bounded by where the picture is now. */
class CropTouchDownAction(private val crop: PCrop) : () -> Unit {
    override fun invoke() {
        val rect = PCrop.imageViewOf(crop).imageRect()
        PCrop.boxViewOf(crop).boxMaxLimitRectByImage = Rect().also { rect.roundOut(it) }
    }
}
