/*
 * Draws a before-and-after comparison. The old bitmap fills the view through a pan and zoom
 * matrix, and the new bitmap uses the same matrix, centered by its own size and clipped to the
 * area right of a vertical divider at offsetX. A touch that lands on the handle icon drags the
 * divider; any other touch goes to the scale and gesture detectors, which zoom between 1x and 3x
 * and pan, and clampMatrix keeps the image over the view on each draw. setBitmaps must be called
 * before measure or draw, because both read the lateinit bitmaps. Every touch event reports
 * offsetX to the OffsetCallback, if one is set.
 */
package com.obvinix.photo.enhancer.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.obvinix.photo.enhancer.R
import kotlin.math.max
import kotlin.math.min

class CompareViewFit(context: Context, attributeSet: AttributeSet?) : AppCompatImageView(context, attributeSet) {
    /**
     * Replaced in init by the handle icon's pixel width, which sets the horizontal hit area around
     * the divider.
     */
    private var handleWidth = 40
    private var offsetX = 0f
    private val scaleDetector = ScaleGestureDetector(context, ScaleListener())
    private val gestureDetector = GestureDetector(context, GestureListener())
    private val paint = Paint().apply {
        strokeWidth = 5f
        isAntiAlias = true
        color = Color.WHITE
    }
    private val handleIcon: Bitmap

    init {
        handleIcon = BitmapFactory.decodeResource(context.resources,R.mipmap.compareview_tubm_icon)
        handleWidth = handleIcon.width
    }

    private var lastTouchX = 0f
    private var dragging = false
    private var scaling = false
    private val imageMatrix = Matrix()
    private val matrixValues = FloatArray(9)

    private lateinit var bitmapNew: Bitmap
    private lateinit var bitmapOld: Bitmap

    // Keeps the scaled image covering the whole view (both axes use the X scale)
    private fun clampMatrix() {
        // Example: a 1000 px wide view at scale 2 keeps translate X between -1000 and 0, so no
        // image edge moves inside the view.
        imageMatrix.getValues(matrixValues)
        matrixValues[Matrix.MTRANS_X] = min(0f, matrixValues[Matrix.MTRANS_X])
        matrixValues[Matrix.MTRANS_X] = max(width - matrixValues[Matrix.MSCALE_X] * width, matrixValues[Matrix.MTRANS_X])
        matrixValues[Matrix.MTRANS_Y] = min(0f, matrixValues[Matrix.MTRANS_Y])
        matrixValues[Matrix.MTRANS_Y] = max(height - matrixValues[Matrix.MSCALE_X] * height, matrixValues[Matrix.MTRANS_Y])
        imageMatrix.setValues(matrixValues)
    }

    private fun measureHeight(heightMeasureSpec: Int): Int {
        val measureSpecMode = View.MeasureSpec.getMode(heightMeasureSpec)
        var measureSpecSize = View.MeasureSpec.getSize(heightMeasureSpec)
        // AT_MOST takes the smaller of the spec size and the old bitmap's height, so 1080 and 720
        // give 720; UNSPECIFIED takes the bitmap height, and EXACTLY keeps the spec size.
        when (measureSpecMode) {
            View.MeasureSpec.EXACTLY -> measureSpecSize
            View.MeasureSpec.AT_MOST -> measureSpecSize = min(bitmapOld.height, measureSpecSize)
            else -> measureSpecSize = bitmapOld.height
        }
        return measureSpecSize
    }

    private fun measureWidth(measureSpec: Int): Int {
        val measureSpecMode = View.MeasureSpec.getMode(measureSpec)
        var measureSpecSize = MeasureSpec.getSize(measureSpec)
        // Uses the same rule as measureHeight, applied to the old bitmap's width.
        when (measureSpecMode) {
            MeasureSpec.EXACTLY -> {
            }
            MeasureSpec.AT_MOST -> measureSpecSize = min(bitmapOld.width, measureSpecSize)
            else -> measureSpecSize = bitmapOld.width
        }
        return measureSpecSize

    }

    fun setBitmaps(newBitmap: Bitmap, oldBitmap: Bitmap){
        bitmapNew = newBitmap
        bitmapOld = oldBitmap
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        clampMatrix()
        canvas.save()
        canvas.drawBitmap(bitmapOld, imageMatrix, paint)
        canvas.restore()

        canvas.save()
        // These offsets center the new bitmap at scale 1. Pre-translating applies them before the
        // zoom and pan, and the opposite preTranslate below returns the matrix to its earlier
        // state for the next draw and for the gestures.
        val newIcommodateX = (width - bitmapNew.width) / 2f
        val newIcommodateY = (height - bitmapNew.height) / 2f
        imageMatrix.preTranslate(newIcommodateX, newIcommodateY)
        // Clips to the right of the divider and fills that area white first, so the old bitmap
        // does not show around a new bitmap smaller than the view.
        canvas.clipRect(offsetX, 0f, width.toFloat(), height.toFloat())
        canvas.drawRect(offsetX, 0f, width.toFloat(), height.toFloat(), paint)
        canvas.drawBitmap(bitmapNew, imageMatrix, paint)
        imageMatrix.preTranslate(-newIcommodateX, -newIcommodateY)

        canvas.restore()
        // The handle icon is centered on the divider, 3/5 of the way down; the line is drawn last
        // so that it stays on top.
        canvas.drawBitmap(handleIcon, offsetX-handleIcon.width/2, height.toFloat() * 3 / 5, paint)
        canvas.drawLine(offsetX, 0f, offsetX, height.toFloat(), paint)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight((heightMeasureSpec)))
        offsetX = measuredWidth.toFloat() / 2
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when(event.action){
            MotionEvent.ACTION_DOWN ->{
                // Stops scrolling parents from intercepting, so drags and pans stay with this
                // view.
                parent.requestDisallowInterceptTouchEvent(true)
                dragging = false
                scaling = false
                lastTouchX = event.x
                // Handle hit test: with offsetX 500 and a 40 px icon, a down between 480 and 520
                // starts a divider drag.
                val handleLeftX = offsetX - handleWidth / 2
                val handleRightX = offsetX + handleWidth / 2
                if (handleLeftX <= lastTouchX && lastTouchX <= handleRightX) {
                    dragging = true
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - lastTouchX
                if (dragging) {
                    // The divider follows the finger but stays between 0 and the view width.
                    offsetX += dx
                    if (offsetX < 0){
                        offsetX = 0f
                    }
                    if (offsetX > width){
                        offsetX = width.toFloat()
                    }
                }
                lastTouchX = event.x
            }
            MotionEvent.ACTION_UP -> {
                dragging = false
                scaling = false
            }
        }
        // During a divider drag the detectors receive no events, so the image neither pans nor
        // zooms.
        if (!dragging) {
            scaleDetector.onTouchEvent(event)
            gestureDetector.onTouchEvent(event)
        }
        offsetCallback?.onOffsetChanged(offsetX)
        invalidate()
        return true
    }

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!scaling){
                imageMatrix.getValues(matrixValues)
                // The distance is divided by the scale because preTranslate acts before scaling:
                // at scale 2, a 10 px scroll becomes a 5 px pre-translate, which moves the image
                // 10 px on screen.
                imageMatrix.preTranslate(-distanceX / matrixValues[Matrix.MSCALE_X], -distanceY/matrixValues[Matrix.MSCALE_X])
            }
            return true
        }
    }

    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener(){
        override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
            imageMatrix.preScale(scaleGestureDetector.scaleFactor, scaleGestureDetector.scaleFactor, scaleGestureDetector.focusX, scaleGestureDetector.focusY)
            imageMatrix.getValues(matrixValues)
            // Keeps the scale between 1 and 3: at scale 2.5, a factor of 1.6 gives 4, and a
            // further preScale by 3/4 brings it back to 3.
            if(matrixValues[Matrix.MSCALE_X] > 3f){
                imageMatrix.preScale(3f / matrixValues[Matrix.MSCALE_X], 3f/matrixValues[Matrix.MSCALE_X], scaleGestureDetector.focusX, scaleGestureDetector.focusY)
            }
            if(matrixValues[Matrix.MSCALE_X] < 1f){
                imageMatrix.preScale(1f / matrixValues[Matrix.MSCALE_X], 1f/matrixValues[Matrix.MSCALE_X], scaleGestureDetector.focusX, scaleGestureDetector.focusY)
            }
            return true
        }

        override fun onScaleBegin(scaleGestureDetector: ScaleGestureDetector): Boolean {
            // Marks an active pinch, so onScroll stops panning until onScaleEnd clears the flag.
            scaling = true
            return super.onScaleBegin(scaleGestureDetector)
        }

        override fun onScaleEnd(scaleGestureDetector: ScaleGestureDetector) {
            scaling = false
        }
    }

    private var offsetCallback: OffsetCallback? = null

    fun setOnOffsetCallback(callback : OffsetCallback) {
        this.offsetCallback = callback
    }

    interface OffsetCallback{
        fun onOffsetChanged(offsetX : Float)
    }
}
