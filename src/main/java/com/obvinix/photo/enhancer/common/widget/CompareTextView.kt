/*
 * Draws the before and after labels on either side of a vertical divider position: the before
 * label ends textMargin to the left of offsetX and the after label starts textMargin to the right
 * of it, both on a baseline 15 dp from the top. Every measure resets offsetX to the horizontal
 * center, and setOffsetX moves it and redraws.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.obvinix.photo.enhancer.R
import unnamed.DensityUtils

class CompareTextView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet) {
    private var textPaint = Paint()
    private val textBaselineY = DensityUtils.dp2px(15f).toFloat()
    private val textMargin = DensityUtils.dp2px(5f)
    private var beforeText: String = context.getString(R.string.before)
    private var afterText: String = context.getString(R.string.after)
    private var beforeTextWidth: Float = 0f
    private var offsetX = 0f

    init {
        textPaint.textSize = DensityUtils.sp2px(12f).toFloat()
        textPaint.color = Color.BLACK
        textPaint.isAntiAlias = true
        textPaint.typeface = Typeface.DEFAULT_BOLD

        beforeTextWidth = textPaint.measureText(beforeText)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With offsetX 150, a 40 px before label and a 10 px margin, the before label spans 100 to
        // 140 and the after label starts at 160.
        canvas.drawText(beforeText, offsetX - beforeTextWidth - textMargin, textBaselineY, textPaint)
        canvas.drawText(afterText, offsetX + textMargin, textBaselineY, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(widthSize, heightSize)
        offsetX = measuredWidth.toFloat() / 2
    }

    fun setOffsetX(offsetX : Float) {
        this.offsetX = offsetX
        invalidate()
    }

}
