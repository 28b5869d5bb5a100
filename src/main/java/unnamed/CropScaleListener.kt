/*
 * Forwards pinch-scale gestures to the image view of the given PCrop. onScaleBegin returns true so
 * the detector goes on delivering onScale and onScaleEnd.
 */
package unnamed

import android.view.ScaleGestureDetector

import com.dalnonia.imagecrop.PCrop

class CropScaleListener(
    private val crop: PCrop
) : ScaleGestureDetector.OnScaleGestureListener {

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean = true

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        PCrop.imageViewOf(crop).handleScale(detector)
        // Returning true tells the detector the event was handled, so the next scale factor is
        // measured from this event.
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        PCrop.imageViewOf(crop).handleScaleEnd()
    }
}
