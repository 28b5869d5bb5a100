/*
 * Turns raw touch events into drag steps and two-finger rotation steps for the filter editor.
 * MoveGestureDetector, and ZoomGesture, which only inherits it, report per-event movement to a
 * TranslateListener. MoveGesture reports angle changes to a RotateListener such as MoveListener.
 * Each detector keeps only the previous event's position or angle, so it must see every event of a
 * gesture in order.
 */
package unnamed

import android.content.Context
import android.view.MotionEvent
import com.obvinix.photo.enhancer.objrem.view.x.FilterViewManager

/** One-finger drag: hands each move step to the listener. */
open class MoveGestureDetector(context: Context, private val listener: TranslateListener) {
    interface TranslateListener {
        fun translate(dx: Float, dy: Float)
    }

    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x; lastY = event.y; dragging = true
            }
            // A second finger ends the drag, which restarts only on the next ACTION_DOWN, so
            // lifting that finger does not resume it.
            MotionEvent.ACTION_POINTER_DOWN -> dragging = false
            MotionEvent.ACTION_MOVE -> if (dragging && event.pointerCount == 1) {
                // Deltas are per event: a down at (10, 10) followed by a move to (15, 12) gives
                // translate(5, 2).
                listener.translate(event.x - lastX, event.y - lastY)
                lastX = event.x; lastY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return true
    }
}

/** Drag of the filter sticker. */
class ZoomGesture(context: Context, listener: TranslateListener) : MoveGestureDetector(context, listener)

/** Two-finger turn: hands the angle change (degrees) and the pivot to the listener. */
class MoveGesture(context: Context, private val listener: RotateListener) {
    interface RotateListener {
        fun rotate(degrees: Float, px: Float, py: Float)
    }

    private var lastAngle: Float? = null

    fun onTouchEvent(event: MotionEvent): Boolean {
        // Clearing the angle makes the next two-finger event only set a baseline, so a finger
        // landing or lifting produces no rotate call.
        if (event.pointerCount < 2 || event.actionMasked == MotionEvent.ACTION_POINTER_UP) {
            lastAngle = null
            return true
        }
        val angle = Math.toDegrees(
            Math.atan2((event.getY(1) - event.getY(0)).toDouble(), (event.getX(1) - event.getX(0)).toDouble())
        ).toFloat()
        lastAngle?.let {
            // Fingers at (0, 0) and (100, 0) give 0 degrees. Moving the second finger to (100,
            // 100) gives 45, reported as rotate(45, 50, 50) about the fingers' midpoint.
            listener.rotate(angle - it, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
        }
        lastAngle = angle
        return true
    }
}

/** Turns the filter sticker with two fingers. */
class MoveListener(val manager: FilterViewManager) : MoveGesture.RotateListener {
    override fun rotate(degrees: Float, px: Float, py: Float) {
        manager.getStickerView().getSyncSubMatrix().postRotate(degrees, px, py)
    }
}

/** Double tap puts the editor image back in the middle at zoom 1. */
class GestureListener(val manager: FilterViewManager) : android.view.GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean {
        manager.centerImage()
        return true
    }
}
