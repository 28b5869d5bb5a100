/*
 * Draws a white line at offsetX down the full height, with a round handle at its middle. A finger
 * down or move puts the line under the finger, reports it to the listener and redraws. setOffsetX
 * moves the line from code and reports nothing.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/** Full-size overlay with a vertical divider and a round handle that the user drags sideways. */
class SlideView(context: Context) : View(context) {

    /** Set by the owner once the view has been added to it. */
    var isAdd = false

    private var offsetX = 0f
    private var listener: SlideInterface? = null
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        strokeWidth = 5f
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    init {
        // Filling the parent lets the line and the touch area cover the whole area the view
        // overlays.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setSlideInterface(listener: SlideInterface) {
        this.listener = listener
    }

    fun setOffsetX(x: Float) {
        offsetX = x
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawLine(offsetX, 0f, offsetX, height.toFloat(), linePaint)
        // The handle's radius is 12 dp in pixels: 24 px at density 2.
        canvas.drawCircle(offsetX, height / 2f, 12 * resources.displayMetrics.density, handlePaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // A finger left of the view gives 0, and one past the right edge gives the width.
                offsetX = event.x.coerceIn(0f, width.toFloat())
                listener?.onSlide(offsetX.toInt())
                invalidate()
            }
        }
        // Returning true claims every event, so the moves after a down keep arriving; up and
        // cancel leave the line where it is.
        return true
    }
}
