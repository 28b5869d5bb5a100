/*
 * Called with the box's final rect: it hands the picture view a copy, makes the picture cover the
 * box again, then fires the crop's change listener.
 */
package unnamed

import android.graphics.RectF
import com.dalnonia.imagecrop.PCrop

/** The box reached its new ratio: the picture is made to cover it and the change is reported. */
class CropAnimationEndAction(private val crop: PCrop) : (RectF) -> Unit {
    override fun invoke(boxRect: RectF) {
        val image = PCrop.imageViewOf(crop)
        // A copy, so later changes to the caller's rect do not move the picture's box.
        image.indicatorRect = RectF(boxRect)
        image.onIndicatorAspectChange(image.indicatorRect)
        crop.listener?.onChange?.invoke()
    }
}
