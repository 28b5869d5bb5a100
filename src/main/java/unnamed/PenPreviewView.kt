/*
 * Draws one filled circle centred in the view, with the last size given as its diameter.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/** Circle in the middle of the editor showing the brush size while its slider is dragged. */
class PenPreviewView(context: Context) : View(context) {
    private var penSize = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#99FF4D6A") }

    fun setPenSize(size: Float) {
        // The size is a diameter, so 80 gives a radius of 40. invalidate makes the view redraw
        // with the new size.
        penSize = size
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawCircle(width / 2f, height / 2f, penSize / 2f, paint)
    }
}
