/*
 * Called with the picture's on-screen bounds; it rounds them outward to whole pixels and sets them
 * as the limit for dragging the crop box.
 */
package unnamed

import android.graphics.Rect
import android.graphics.RectF
import com.dalnonia.imagecrop.PCrop

/** The picture moved: the crop box may not be dragged past the picture's new bounds. */
class CropImageRectCallback(private val crop: PCrop) : (RectF) -> Unit {
    override fun invoke(imageRect: RectF) {
        // roundOut floors left and top and ceils right and bottom, so no fractional edge of the
        // picture is cut off: 10.4..90.6 becomes 10..91.
        PCrop.boxViewOf(crop).boxMaxLimitRectByImage = Rect().also { imageRect.roundOut(it) }
    }
}
