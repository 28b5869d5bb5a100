/*
 * Passes each action's x in view pixels. Cancel is reported as up, so an interrupted drag also
 * ends with onUp.
 */
package unnamed

import android.content.Context
import android.view.MotionEvent

/** Turns a view's raw touch stream into down / move / up steps for [callback]. */
class TouchGestureHelper(context: Context, private val callback: SeekBarTouchCallback) {
    fun handleTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> callback.onDown(event.x)
            MotionEvent.ACTION_MOVE -> callback.onMove(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> callback.onUp(event.x)
        }
        // Returning true keeps the moves and the up that follow a down coming to this view.
        return true
    }
}
