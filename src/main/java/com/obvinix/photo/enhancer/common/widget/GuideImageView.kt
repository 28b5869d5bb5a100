/*
 * Shows a bitmap that the user pans with one finger and pinch-zooms between 1x and maxScale, all
 * through one Matrix applied in onDraw. onTouchEvent tracks the drag origin and a multi-touch flag
 * and sends single-finger moves to onDrag. It forwards every event to the ScaleGestureDetector,
 * whose listener scales the matrix. Both paths end in clampMatrix, which rebuilds the matrix from
 * its scale and translation. It also pulls the translation back so the scaled bitmap's edges stay
 * outside the view's edges.
 */
package com.obvinix.photo.enhancer.common.widget

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

class GuideImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    var animator: ValueAnimator = ValueAnimator()
    var scaling = false
    var edgeSize = 40

    private var lastX = 0f
    private var lastY = 0f
    private var deltaX = 0f
    private var deltaY = 0f
    private var multiTouch = false

    var maxScale = 3f
    val paint = Paint().apply {
        strokeWidth = 5f
        isAntiAlias = true
        color = Color.WHITE
    }

    private var scaleDetector: ScaleGestureDetector? = null
    private lateinit var gestureDetector: GestureDetector

    private lateinit var bitmapPaint: Paint
    private var minScale = 0.5f
    private lateinit var matrix: Matrix
    lateinit var onReset: () -> Unit
    lateinit var onTap: () -> Unit
    private lateinit var bitmapNew: Bitmap
    private var activePointerId = MotionEvent.INVALID_POINTER_ID

    private var pendingScroll = 0f

    private var bounds = Rect()

    init {
        scaleDetector = ScaleGestureDetector(context, ScaleListener())
        scaleDetector?.apply {
            // With quick scale off, only a two-finger pinch zooms, not a double-tap-and-drag.
            isQuickScaleEnabled = false
        }
        gestureDetector = GestureDetector(context, GestureListener())
        bitmapPaint = Paint(1)
        matrix = Matrix()
        onReset = {}
        onTap = {}
    }

    /**
     * The pinch center is captured once in onScaleBegin, so onScale keeps scaling about this point
     * even if the fingers drift.
     */
    private var focusX = 0f
    private var focusY = 0f
    private fun drawImage(canvas: Canvas?) {
        canvas?.apply {
            save()
            // The matrix maps bitmap coordinates to view coordinates, so after concat the bitmap
            // is drawn at its own origin; save and restore keep the transform off any later
            // drawing.
            concat(this@GuideImageView.matrix)
            drawBitmap(bitmapNew, 0f, 0f, bitmapPaint)
            restore()
        }
    }

    private fun onDrag(event: MotionEvent) {
        // Deltas are measured from the previous event, and lastX and lastY are updated afterward,
        // so each call pans only by the finger's travel since the last one.
        deltaX = event.x - lastX
        deltaY = event.y - lastY
        matrix.postTranslate(deltaX, deltaY)
        clampMatrix()
        invalidate()
        lastX = event.x
        lastY = event.y
    }

    /**
     * Example along x: a 1000-pixel bitmap at scale 1 in an 800-pixel view allows transX from -200
     * to 0, so -300 becomes -200 and 50 becomes 0. Only scale and translation survive the rebuild.
     */
    private fun clampMatrix() {
        val matrix = matrix
        val values = FloatArray(9)
        matrix.getValues(values)

        var transX = values[Matrix.MTRANS_X]
        var transY = values[Matrix.MTRANS_Y]
        val scaleX = values[Matrix.MSCALE_X]
        val scaleY = values[Matrix.MSCALE_Y]

        val scaledWidth = bitmapNew.width * scaleX
        val scaledHeight = bitmapNew.height * scaleY

        if (transX > 0) {
            transX = 0f
        } else if (transX + scaledWidth < width) {
            transX = width - scaledWidth
        }

        if (transY > 0) {
            transY = 0f
        } else if (transY + scaledHeight < height) {
            transY = height - scaledHeight
        }

        matrix.reset()
        matrix.postScale(scaleX, scaleY)
        matrix.postTranslate(transX, transY)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        drawImage(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return true
        }
        event.apply {
            when (action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_POINTER_DOWN -> {
                    "ACTION_POINTER_DOWN: 手指头数量${event.pointerCount}"
                    // Once a second finger lands, drags stay off until ACTION_UP, so going back to
                    // one finger does not pan from the stale lastX and lastY.
                    if (event.pointerCount > 1) {
                        multiTouch = true
                    }
                }
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.x
                    lastY = event.y
                }
                MotionEvent.ACTION_MOVE -> {
                    if (event.pointerCount == 1 && !multiTouch) {
                        onDrag(event)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    activePointerId = MotionEvent.INVALID_POINTER_ID
                    pendingScroll = 0f
                    "ACTION_UP: 手指头数量${event.pointerCount}"
                    multiTouch = false
                }
            }
        }
        // Every event reaches the scale detector, including those handled above, and returning
        // true keeps this view receiving the rest of the gesture.
        scaleDetector?.onTouchEvent(event)
        invalidate()
        return true
    }

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!scaling) {
                "onScroll: distanceX: $distanceX distanceY: $distanceY"
            }

            return true
        }
    }

    inner class ScaleListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Limits are checked after the factor is applied. At scale 2.8, a factor of 1.2 gives
            // 3.36, which is above maxScale 3, so setScale replaces the matrix with 3x about the
            // focus and drops the previous translation.
            matrix.postScale(detector.scaleFactor, detector.scaleFactor, focusX, focusY)

            val values = FloatArray(9)
            matrix.getValues(values)
            val scaleX = values[Matrix.MSCALE_X]
            val scaleY = values[Matrix.MSCALE_Y]
            if (scaleX > maxScale || scaleY > maxScale) {
                matrix.setScale(maxScale, maxScale, focusX, focusY)
            }

            // Zooming out below 1x resets the matrix to 1x about the focus in the same way.
            if (scaleX < 1f || scaleY < 1f) {
                matrix.setScale(1f, 1f, focusX, focusY)
            }

            clampMatrix()
            invalidate()

            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            scaling = true
            focusX = detector.focusX
            focusY = detector.focusY
            return super.onScaleBegin(detector)
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            scaling = false
        }
    }
}
