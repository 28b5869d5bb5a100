/*
 * Stacks an image view under a crop-box view and routes every touch between them. This layout
 * intercepts all events: two-pointer gestures go to a scale detector, and single-pointer ones go
 * to the box first and to the image only when the box declines. getCroppedBitmap renders the image
 * view and cuts out the box rectangle. getCropData captures the box, image matrix and ratio, and
 * setImage can restore them.
 */
package com.dalnonia.imagecrop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout
import java.io.Serializable
import unnamed.CropAnimationEndAction
import unnamed.CropChangeHandler
import unnamed.CropImageRectCallback
import unnamed.CropImageView
import unnamed.CropScaleListener
import unnamed.CropTouchDownAction
import unnamed.InitBoxRectAction
import unnamed.NoOpAction
import unnamed.RectBoxView

class PCrop(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    private val cropImageView = CropImageView(context)
    private val cropBoxView = RectBoxView(context)

    /**
     * Children are added in this order, so the box draws above the image. Each callback receives
     * this layout and reaches its private views through the companion accessors.
     */
    init {
        addView(cropImageView)
        addView(cropBoxView)
        cropImageView.setListener = CropImageView.ImageListener().also {
            it.onImageRectChanged = CropImageRectCallback(this)
        }
        cropBoxView.onRectBoxChangeListener = RectBoxView.RectBoxListener().also {
            it.onLayoutRectChanged = InitBoxRectAction(this)
            it.onHandleReleased = CropChangeHandler(this)
            it.onTouchDown = CropTouchDownAction(this)
            it.onTouchMove = NoOpAction
            it.onAnimationEnd = CropAnimationEndAction(this)
        }
    }

    /**
     * Set only by setImage; loadImage reads it, so calling loadImage before the first setImage
     * throws.
     */
    lateinit var imageUri: Uri
    private val scaleDetector = ScaleGestureDetector(context, CropScaleListener(this))

    /**
     * Holds the data last passed to setImage; getCropData builds a new object and does not update
     * it.
     */
    private var cropData: CropData? = null

    /**
     * Set when two pointers are seen and cleared on ACTION_UP, so the rest of a pinch never
     * reaches the box or image, even after one finger lifts.
     */
    private var scaling: Boolean = false

    var listener: CropCallbacks? = null

    /**
     * imageUri is assigned before loadImage, which reads it. With null data the box keeps its
     * current ratio and rectangle; otherwise both are restored, with selectRect read in the left,
     * top, right, bottom order that getCropData writes.
     */
    fun setImage(uri: Uri, data: CropData?, rotation: Int = 0) {
        this.imageUri = uri
        loadImage(rotation, data)
        cropData = data
        data?.selectAspectRatio?.let { cropBoxView.aspectRatio = it }
        data?.let {
            cropBoxView.setBoxRectF(RectF(
                data.selectRect[0],
                data.selectRect[1],
                data.selectRect[2],
                data.selectRect[3]
            ))
        }
    }

    /**
     * Draws the image view into a bitmap the size of this layout, cuts out the box rectangle
     * rounded outward, and recycles the full-size bitmap once the copy exists.
     */
    fun getCroppedBitmap(): Bitmap {
        val crop = cropBoxView.getBoxRectF()
        val rect = Rect()
        crop.roundOut(rect)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        cropImageView.drawImage(canvas)
        // The origin is clamped to 0, and the size shrinks to stay inside the bitmap: in a
        // 1000px-wide view, left 900 with width 200 gives width 100.
        val corpLeft = if (rect.left < 0) 0 else rect.left
        val corpTop = if (rect.top < 0) 0 else rect.top
        val corpRight =
            if (corpLeft + rect.width() >= bitmap.width) bitmap.width - corpLeft else rect.width()
        val corpBottom =
            if (corpTop + rect.height() >= bitmap.height) bitmap.height - corpTop else rect.height()
        val bitmap2 = Bitmap.createBitmap(bitmap, corpLeft, corpTop, corpRight, corpBottom)
        bitmap.recycle()
        return bitmap2
    }

    fun getCropData(): CropData {
        val matrix = cropImageView.imageMatrix
        val crop = cropBoxView.getBoxRectF()
        val cropArray = floatArrayOf(
            crop.left,
            crop.top,
            crop.right,
            crop.bottom
        )
        // Matrix.getValues fills nine values in row-major order.
        val values = FloatArray(9)
        matrix.getValues(values)
        return CropData(
            cropArray,
            values,
            cropBoxView.aspectRatio
        ).also {
            StringBuilder().append("getCropData: ").append(it)
        }
    }

    fun setAspectRatio(size: Pair<Float, Float>) {
        cropBoxView.aspectRatio = size
    }

    fun setFixedAspectRatioEnabled(enable: Boolean) {
        cropBoxView.enableFixedAspectRatio = enable
    }

    private fun loadImage(rotation: Int, cropData: CropData?) {
        cropImageView.loadImage(imageUri, rotation = rotation, cropData = cropData)
    }

    /**
     * The pair (-1, -1) turns the fixed ratio off and leaves the box where it is. Any other pair
     * turns it on and animates the box to the center with that ratio. The pair is stored either
     * way.
     */
    fun applySizeAspect(sizeAspect: Pair<Float, Float>) {
        if (sizeAspect.first == -1f && sizeAspect.second == -1f) {
            cropBoxView.enableFixedAspectRatio = false
        } else {
            cropBoxView.enableFixedAspectRatio = true
            cropBoxView.animateToCenterWithAspect(sizeAspect)
        }
        cropBoxView.aspectRatio = sizeAspect
    }

    /**
     * Hands the value to the image view's flipImage, then passes its indicatorRect to
     * onIndicatorAspectChange.
     */
    fun rotateImage(rotation: Int) {
        cropImageView.flipImage(rotation)
        cropImageView.onIndicatorAspectChange(cropImageView.indicatorRect)
    }

    fun moveImage(x: Float, y: Float) {
        cropImageView.translateImage(x, y)
    }

    /**
     * Hands the scale to the image view's rotateImage, reports indicatorRect as rotateImage does,
     * then shifts the image by one unit on each axis.
     */
    fun zoomImage(scale: Float) {
        cropImageView.rotateImage(scale)
        cropImageView.onIndicatorAspectChange(cropImageView.indicatorRect)
        moveImage(1f, 1f)

    }

    /**
     * Returning true claims every touch from the children, so all events arrive at onTouchEvent.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return true
        if (event.pointerCount >= 2) {
            scaleDetector.onTouchEvent(event)
            scaling = true
        } else if (!scaling) {
            //let cropBoxView handle touch event first
            val touchResult = cropBoxView.handleTouchEvent(event)
            //if no handler (of the above view) handle the event, let image handle it
            if (touchResult == -1) {
                cropImageView.handleTouchEvent(event)
            }
        }
        // This runs after routing, so the ACTION_UP that ends a pinch reaches neither the box nor
        // the image.
        if (event.action == MotionEvent.ACTION_UP) {
            scaling = false
        }
        return true
    }

    /**
     * Serializable so it can be stored and handed back to setImage. As a data class over arrays,
     * its equals compares the arrays by reference.
     */
    data class CropData(
        val selectRect: FloatArray,
        val imageMatrix: FloatArray,
        val selectAspectRatio: Pair<Float, Float>
    ) : Serializable

    /**
     * Lets the listeners built in init reach the private views and the last data given to
     * setImage.
     */
    companion object {
        fun imageViewOf(crop: PCrop): CropImageView = crop.cropImageView
        fun boxViewOf(crop: PCrop): RectBoxView = crop.cropBoxView
        fun cropDataOf(crop: PCrop): CropData? = crop.cropData
    }

    class CropCallbacks {
        var onReset: (() -> Unit)? = null
        var onChange: (() -> Unit)? = null
    }
}
