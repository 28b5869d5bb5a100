/*
 * A text view that paints its own speech bubble: a filled rounded rectangle, a small arrow
 * pointing down from the bottom centre, and mText inside the rectangle. onMeasure sizes it to
 * mText plus padding unless a size is exact, onSizeChanged works out the text baseline, and onDraw
 * paints all three parts. The base text drawing is never used because onDraw doesn't call super,
 * so set mText rather than text.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.util.AttributeSet
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import androidx.appcompat.widget.AppCompatTextView

class BubbleTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    /**
     * A copy of the view's paint made at construction, so later text size or color changes on the
     * view don't reach it.
     */
    private var textPaint: Paint = Paint(paint)
    private var fillPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var path: Path = Path()
    var mText: String = ""
        set(value) {
            field = value
            invalidate()
        }
    private var cornerRadius = 0f
    private var bottomOffset = 0f
    private var arrowHalfWidth = 0f
    private var textBaseline = 0f

    private fun getFontHeight(): Float {
        val fontMetrics = textPaint.fontMetrics
        return fontMetrics.descent - fontMetrics.ascent
    }

    /**
     * Full line height from the top to the bottom metrics, which is wider than ascent to descent.
     * Used for both measuring and centring.
     */
    private fun getRectHeight(): Float {
        val fontMetrics = textPaint.fontMetrics
        return fontMetrics.bottom - fontMetrics.top
    }

    override fun onDraw(canvas: Canvas?) {
        // The bubble body ends bottomOffset above the view's bottom. The arrow fills that strip,
        // with its tip on the bottom edge.
        val bottom = height - bottomOffset
        val right = width.toFloat()
        val centerX = right / 2
        //绘制气泡
        canvas?.drawRoundRect(0f, 0f, right, bottom, cornerRadius, cornerRadius, fillPaint)
        //绘制箭头
        path.moveTo(centerX - arrowHalfWidth, bottom)
        path.lineTo(centerX, height.toFloat())
        path.lineTo(centerX + arrowHalfWidth, bottom)
        canvas?.drawPath(path, fillPaint)
        //绘制文字
        canvas?.drawText(mText, centerX, textBaseline, textPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // Without an exact width, the width is mText's measured width plus horizontal padding, and
        // AT_MOST limits are not applied. An empty mText leaves only the padding.
        val expectWidth =
            if (widthMode == MeasureSpec.EXACTLY) widthSize else textPaint.measureText(mText)
                .toInt() + paddingStart + paddingEnd
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val expectHeight =
            if (heightMode == MeasureSpec.EXACTLY) heightSize else getRectHeight().toInt() + paddingTop + paddingBottom
        setMeasuredDimension(expectWidth, expectHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val fontMetrics = textPaint.fontMetrics
        // Centres the text line in the body: half the body height plus half the line height gives
        // the line's bottom, and subtracting metrics.bottom moves up to the baseline. For example,
        // with a 40 px body, top -12 and bottom 4: 20 + 8 - 4 = 24.
        textBaseline = ((height - bottomOffset) / 2 + (fontMetrics.bottom - fontMetrics.top) / 2
                - fontMetrics.bottom)
    }
}
