/*
 * Paints a vertical gradient over the lower third of the view, going from the first of colors to
 * the second.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

class LinearGradientView(context: Context?, attrs: AttributeSet?) : View(context) {

    private val gradientPaint = Paint()
    var colors: IntArray? = intArrayOf(
        Color.parseColor("#00000000"),
        Color.parseColor("#0C0C0F")
    )
    var positions: FloatArray? = floatArrayOf(0f, 1f)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // For a 300-pixel view the rect spans 200 to 300 while the gradient spans 240 to 300, so
        // CLAMP fills 200 to 240 with the first color.
        canvas?.drawRect(
            0f,
            height.toFloat() / 1.5.toFloat(),
            width.toFloat(),
            height.toFloat(),
            gradientPaint
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The shader is built only on a size change, so later edits to colors or positions show
        // after the next resize; colors!! throws if it was set to null.
        val shader = LinearGradient(
            0f, h * 0.8f, 0f, h.toFloat(),
            colors!!, positions, Shader.TileMode.CLAMP
        )
        gradientPaint.shader = shader
        invalidate()
    }
}
