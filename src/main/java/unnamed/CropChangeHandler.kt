/*
 * Adapts a crop view's change callback. Each invocation copies the end rectangle into the view's
 * indicator, animates from the start rectangle to the end one, both rounded outward to whole
 * pixels, and then notifies the view's listener if one is set.
 */
package unnamed

import android.graphics.Rect
import android.graphics.RectF
import com.dalnonia.imagecrop.PCrop

class CropChangeHandler(private val cropView: PCrop) : (Int, RectF, RectF) -> Unit {
    fun updateCropRect(type: Int, startRectF: RectF, endRectF: RectF) {
        PCrop.imageViewOf(this.cropView).indicatorRect = RectF(endRectF)
        PCrop.imageViewOf(this.cropView).animateRectChange(
            type, Rect().apply { startRectF.roundOut(this) }, Rect().apply {
                endRectF.roundOut(this)
            })
        cropView.listener?.onChange?.invoke()
    }

    override operator fun invoke(type: Int, startRectF: RectF, endRectF: RectF) {
        updateCropRect(type, startRectF, endRectF)
    }
}
