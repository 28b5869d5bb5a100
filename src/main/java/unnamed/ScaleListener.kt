/*
 * Applies pinch gestures to the sticker view by post-scaling its syncSubMatrix. The pivot is the
 * centre of the bitmap bounds as mapped by that matrix. The begin and scale callbacks return true.
 */
package unnamed

import android.graphics.Rect
import android.graphics.RectF

import com.obvinix.photo.enhancer.objrem.view.x.FilterViewManager

class ScaleListener(private val filterViewManager: FilterViewManager) :
    ScaleDetector.SimpleOnScaleListener() {

    override fun onScaleBegin(detector: ScaleDetector): Boolean {
        return true
    }

    override fun onScale(detector: ScaleDetector): Boolean {
        val scale = detector.scaleFactor
        // Without a sticker bitmap, the gesture changes nothing.
        FilterViewManager.getStickerView(filterViewManager).stickerBitmap?.let {
            filterViewManager.run {
                val mapRect = RectF(
                    Rect(
                        0, 0, it.width, it.height
                    )
                )
                // Maps the bitmap bounds in place. For a 100x50 bitmap under the identity matrix,
                // the pivot is (50, 25), and that point stays fixed while the rest scales.
                FilterViewManager.getStickerView(this).syncSubMatrix.mapRect(mapRect)
                // Scale about the centre of the mapped sticker bounds.
                FilterViewManager.getStickerView(this).syncSubMatrix.postScale(
                    scale,
                    scale,
                    mapRect.centerX(),
                    mapRect.centerY()
                )
            }
        }
        return true
    }

    override fun onScaleEnd(detector: ScaleDetector) {

    }

}
