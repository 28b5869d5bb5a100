/*
 * Shows a decoded picture through one matrix, drawMatrix, which every gesture and crop-box change
 * edits with post-operations. apply copies that matrix into the view, redraws, and reports the new
 * on-screen bounds to the listener. The crop owner loads the picture, places the box with
 * initRect, and then forwards touch, scale and box-animation events. Drags, pinches and box
 * animations all end in onIndicatorAspectChange, which scales and shifts the picture just enough
 * to cover indicatorRect again. imageRect maps the drawable's intrinsic bounds through drawMatrix,
 * so callers can limit the box to the picture.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView
import com.dalnonia.imagecrop.PCrop

/**
 * The picture under the crop box (PCrop): it can be moved, zoomed and turned, and always keeps
 * the box ([indicatorRect]) covered, so the crop never takes in empty space.
 */
@SuppressLint("ViewConstructor")
class CropImageView(context: Context) : AppCompatImageView(context) {

    /**
     * Holder for the single callback that apply fires after each matrix change.
     */
    class ImageListener {
        /** Called with the picture's bounds on screen after every change. */
        var onImageRectChanged: ((RectF) -> Unit)? = null
    }

    var setListener: ImageListener? = null

    /** The crop box the picture has to cover. */
    var indicatorRect = RectF()

    /**
     * The full transform from drawable pixels to view pixels; the view itself only ever receives
     * copies of it.
     */
    private val drawMatrix = Matrix()
    /**
     * The previous touch position, so that each move translates by the difference from the last
     * event.
     */
    private val lastPoint = PointF()
    /**
     * The crop data given at load; while it is set, initRect keeps the restored matrix unless fit
     * is asked for.
     */
    private var pendingCropData: PCrop.CropData? = null

    init {
        scaleType = ScaleType.MATRIX
    }

    fun loadImage(uri: Uri, rotation: Int = 0, cropData: PCrop.CropData? = null) {
        // The first pass reads only the size, so no pixels are allocated.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // The sample doubles until the longer side is at most 2048: a 5000 px side gives 5000/2 =
        // 2500 and then 5000/4 = 1250, so the sample is 4.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 2048) sample *= 2
        // Decodes again from a new stream because the first one was used up; a null stream or
        // bitmap ends the load with nothing changed.
        var bitmap = context.contentResolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        } ?: return
        // Multiples of 360 are skipped; any other angle makes a rotated, filtered copy of the
        // bitmap.
        if (rotation % 360 != 0) {
            val turn = Matrix().apply { postRotate(rotation.toFloat()) }
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, turn, true)
        }
        setImageBitmap(bitmap)
        // Kept so that a later initRect knows whether it must refit.
        pendingCropData = cropData
        // Restores the saved matrix values and pushes them to the view at once.
        cropData?.let { drawMatrix.setValues(it.imageMatrix); apply() }
    }

    /** The box is placed; a picture without earlier crop data is fitted to cover it. */
    fun initRect(boxRect: RectF, fit: Boolean) {
        indicatorRect = RectF(boxRect)
        // fit forces a fresh cover fit, and without saved crop data a fit is always done.
        if (fit || pendingCropData == null) fitTo(boxRect)
    }

    private fun fitTo(box: RectF) {
        val d = drawable ?: return
        val w = d.intrinsicWidth.toFloat()
        val h = d.intrinsicHeight.toFloat()
        if (w <= 0 || h <= 0 || box.isEmpty) return
        // The larger scale makes both sides cover the box: a 1000x500 picture on a 300x300 box
        // gives max(0.3, 0.6) = 0.6, so the picture becomes 600x300.
        val s = maxOf(box.width() / w, box.height() / h)
        drawMatrix.reset()
        drawMatrix.postScale(s, s)
        // Centres the scaled picture on the box; in the example above, left = centerX - 300.
        drawMatrix.postTranslate(box.centerX() - w * s / 2f, box.centerY() - h * s / 2f)
        apply()
    }

    /** The picture's bounds on screen. */
    fun imageRect(): RectF {
        val d = drawable ?: return RectF()
        // Intrinsic bounds mapped through drawMatrix, so after a rotation this is the axis-aligned
        // bounding box.
        return RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()).also { drawMatrix.mapRect(it) }
    }

    private fun apply() {
        // Gives the view its own copy of the matrix and redraws, and only then reports the bounds
        // after the change.
        imageMatrix = Matrix(drawMatrix)
        invalidate()
        setListener?.onImageRectChanged?.invoke(imageRect())
    }

    /**
     * Draws the picture with drawMatrix onto another canvas; save and restore leave that canvas's
     * transform as it was for the caller.
     */
    fun drawImage(canvas: Canvas) {
        val d = drawable ?: return
        canvas.save()
        canvas.concat(drawMatrix)
        d.draw(canvas)
        canvas.restore()
    }

    /** Turns the picture by [rotation] degrees about the box centre. */
    fun flipImage(rotation: Int) {
        // Turns about the box centre; no cover fit follows here, unlike translateImage.
        drawMatrix.postRotate(rotation.toFloat(), indicatorRect.centerX(), indicatorRect.centerY())
        apply()
    }

    /** Zooms the picture by [scale] about the box centre. */
    fun rotateImage(scale: Float) {
        // Scales about the box centre; as with flipImage, no cover fit runs here.
        drawMatrix.postScale(scale, scale, indicatorRect.centerX(), indicatorRect.centerY())
        apply()
    }

    fun translateImage(x: Float, y: Float) {
        drawMatrix.postTranslate(x, y)
        // Moves the picture, then refits it, which also applies and reports the change.
        onIndicatorAspectChange(indicatorRect)
    }

    /** Grows and moves the picture as little as needed so it covers [rect] again. */
    fun onIndicatorAspectChange(rect: RectF) {
        val img = imageRect()
        // With nothing to measure, it only applies the matrix as it stands.
        if (img.isEmpty || rect.isEmpty) return apply()
        // The scale needed so that both sides reach the box size, never below 1: a picture 400
        // wide on a box 500 wide gives 1.25.
        val grow = maxOf(1f, rect.width() / img.width(), rect.height() / img.height())
        // Scaling about the box centre keeps the picture in place before the shift below.
        if (grow > 1f) drawMatrix.postScale(grow, grow, rect.centerX(), rect.centerY())
        val now = imageRect()
        var dx = 0f
        var dy = 0f
        // Only a short side is corrected: a left edge inside the box pulls the picture left,
        // otherwise a right gap pushes it right. After the grow step the picture is at least as
        // wide as the box, so both sides cannot be short at once, and the same holds vertically.
        if (now.left > rect.left) dx = rect.left - now.left else if (now.right < rect.right) dx = rect.right - now.right
        if (now.top > rect.top) dy = rect.top - now.top else if (now.bottom < rect.bottom) dy = rect.bottom - now.bottom
        drawMatrix.postTranslate(dx, dy)
        apply()
    }

    fun handleTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastPoint.set(event.x, event.y)
            MotionEvent.ACTION_MOVE -> {
                // During a drag the picture follows the finger freely; coverage of the box is
                // restored on release.
                drawMatrix.postTranslate(event.x - lastPoint.x, event.y - lastPoint.y)
                lastPoint.set(event.x, event.y)
                apply()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> onIndicatorAspectChange(indicatorRect)
        }
        return true
    }

    fun handleScale(detector: ScaleGestureDetector) {
        // Zooms around the fingers' focus point; the cover check waits for handleScaleEnd.
        drawMatrix.postScale(detector.scaleFactor, detector.scaleFactor, detector.focusX, detector.focusY)
        apply()
    }

    fun handleScaleEnd() {
        onIndicatorAspectChange(indicatorRect)
    }

    /**
     * The released box moves from [start] to [end] (scaled up and centred); the picture follows
     * it, so the same part of it stays inside the box.
     */
    fun animateRectChange(type: Int, start: Rect, end: Rect) {
        if (start.isEmpty || end.isEmpty) return
        val follow = Matrix()
        // CENTER keeps the aspect ratio and centres the result: going from 100x50 to 300x300
        // scales by min(3, 6) = 3, giving 300x150 centred in end.
        follow.setRectToRect(RectF(start), RectF(end), Matrix.ScaleToFit.CENTER)
        // The picture gets the same move as the box, so the content inside the box stays the same.
        drawMatrix.postConcat(follow)
        // After the move, the picture is refitted against the current box.
        onIndicatorAspectChange(indicatorRect)
    }
}
