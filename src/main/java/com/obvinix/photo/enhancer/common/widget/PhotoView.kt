/*
 * An image view that draws bitmapImage through its own matrix and lets one finger pan it while
 * keeping the image inside the view. On down, a touch sets touchMode and the last pointer
 * position. translateBy then moves the matrix by the finger's delta, and clampMatrix pulls the
 * translation back into range. Once a second finger lands, panning stays off until all fingers are
 * up, and every event also goes to scaleDetector when one is set.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.util.AttributeSet
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    var paint: Paint = Paint()
    /**
     * Separate from View's own matrix; after each clamp it holds only scale and translation.
     */
    private var matrix: Matrix = Matrix()
    /**
     * 0 before any touch, 1 while a drag is allowed, and -1 after the last finger lifts.
     */
    private var touchMode = 0
    var scrollStart = 0f
    var lastX = 0f
    var lastY = 0f
    var deltaX = 0f
    var deltaY = 0f
    var multiTouch = false
    var scaleDetector: ScaleGestureDetector? = null
    lateinit var bitmapImage: Bitmap

    protected fun drawImage(canvas: Canvas?) {
        if (!::bitmapImage.isInitialized) return
        canvas?.concat(matrix)
        canvas?.drawBitmap(bitmapImage, 0f, 0f, paint)
    }

    protected fun translateBy(event: MotionEvent) {
        // The delta is measured from the previous event, not from the down point, so lastX and
        // lastY are updated after each move.
        deltaX = event.x - lastX
        deltaY = event.y - lastY
        matrix.postTranslate(deltaX, deltaY)
        clampMatrix()
        invalidate()
        lastX = event.x
        lastY = event.y
    }

    // Keeps the image inside the view, centering it on an axis where it is smaller than the view.
    protected fun clampMatrix() {
        if (!::bitmapImage.isInitialized) return
        val values = FloatArray(9)
        matrix.getValues(values)
        var transX = values[2]
        var transY = values[5]
        val scaleX = values[0]
        val scaleY = values[4]
        val actualWidth = bitmapImage.width * scaleX
        val actualHeight = bitmapImage.height * scaleY
        // Example: a 2000 px wide image in a 1000 px view with transX -1200 would leave a gap,
        // since -1200 + 2000 < 1000, so transX becomes -1000; a 750 px wide image is centred
        // instead, with transX 125.
        if (actualWidth > width) {
            if (transX > 0) transX = 0f else if (transX + actualWidth < width) transX =
                width - actualWidth
        } else {
            transX = (width - actualWidth) / 2
        }
        if (actualHeight > height) {
            if (transY > 0) transY = 0f else if (transY + actualHeight < height) transY =
                height - actualHeight
        } else {
            transY = (height - actualHeight) / 2
        }
        // Rebuilding from the values read above keeps only scale and translation.
        matrix.reset()
        matrix.postScale(scaleX, scaleY)
        matrix.postTranslate(transX, transY)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The bitmap is recycled on detach, so the caller must not reuse or redraw it afterwards.
        if (::bitmapImage.isInitialized) bitmapImage.recycle()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawImage(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        getMatrix().reset()
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return true
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                touchMode = TOUCH_MODE_DRAG
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_UP -> {
                touchMode = -1
                scrollStart = 0f
                "ACTION_UP: 手指头数量" + event.pointerCount
                multiTouch = false
            }
            // multiTouch stays true until ACTION_UP, so lifting one of two fingers does not resume
            // panning and make the image jump.
            MotionEvent.ACTION_MOVE -> if (touchMode == TOUCH_MODE_DRAG && event.pointerCount == 1 && !multiTouch) {
                translateBy(event)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                "ACTION_POINTER_DOWN: 手指头数量" + event.pointerCount
                if (event.pointerCount > 1) {
                    multiTouch = true
                }
            }
        }
        // Every event is passed on, including the ones handled above.
        scaleDetector?.onTouchEvent(event)
        invalidate()
        // Returning true keeps this view receiving the rest of each gesture.
        return true
    }

    companion object {
        private const val TOUCH_MODE_DRAG = 1
    }
}
