/*
 * Wraps the platform ScaleGestureDetector and passes each pinch step to a Callback with the focus
 * and the scale change. ScaleDetector exposes the last scaleFactor. Its SimpleOnScaleListener
 * adapts Callback to begin, scale and end methods that take the detector, so listeners read
 * scaleFactor from it. Every callback receives the same array and Point, which the next step
 * overwrites.
 */
package unnamed

import android.content.Context
import android.graphics.Point
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/** Scale state handed to listeners written against the detector. */
open class ScaleDetector {
    /** Scale change of the last step. */
    var scaleFactor = 1f

    open class SimpleOnScaleListener : ScaleGesture.Callback {
        open fun onScaleBegin(detector: ScaleDetector): Boolean = true
        open fun onScale(detector: ScaleDetector): Boolean = true
        open fun onScaleEnd(detector: ScaleDetector) {}

        override fun onStart(view: ScaleGesture, floatArray: FloatArray, point: Point) {
            // The boolean that onScaleBegin returns is dropped. The pinch always goes on, because
            // ScaleGesture's own begin handler returns true.
            onScaleBegin(view)
        }

        override fun doScale(view: ScaleGesture, floatArray: FloatArray, point: Point) {
            onScale(view)
        }

        override fun onEnd(view: ScaleGesture, floatArray: FloatArray, point: Point) {
            onScaleEnd(view)
        }
    }
}

/**
 * Two-finger pinch. Callbacks get [focusX, focusY, scale change] and the focus point;
 * [active] is true while a pinch runs.
 */
class ScaleGesture(context: Context, private val callback: Callback) : ScaleDetector() {
    interface Callback {
        fun onStart(view: ScaleGesture, floatArray: FloatArray, point: Point)
        fun doScale(view: ScaleGesture, floatArray: FloatArray, point: Point)
        fun onEnd(view: ScaleGesture, floatArray: FloatArray, point: Point)
    }

    var active = false

    private val values = FloatArray(3)
    private val point = Point()

    /**
     * scaleFactor is the change since the previous step: a finger span going from 200 to 220 gives
     * 1.1. It is set before any callback runs.
     */
    private fun fill(d: ScaleGestureDetector) {
        scaleFactor = d.scaleFactor
        values[0] = d.focusX
        values[1] = d.focusY
        values[2] = d.scaleFactor
        point.set(d.focusX.toInt(), d.focusY.toInt())
    }

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            active = true
            fill(detector)
            callback.onStart(this@ScaleGesture, values, point)
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            fill(detector)
            callback.doScale(this@ScaleGesture, values, point)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            fill(detector)
            // active is already false when onEnd runs, while onStart already sees it as true.
            active = false
            callback.onEnd(this@ScaleGesture, values, point)
        }
    })

    fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
