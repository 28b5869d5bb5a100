/*
 * Shrinks its own text while drawing: while the summed width of the characters, each measured
 * alone, exceeds the view width, each onDraw lowers the size by one step and redraws.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

class AutoAdjustTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    private var autoAdjust = true          // 自动调整字体大小
    /**
     * Taken from textSize at construction and only lowered here, so sizes set later from outside
     * are not tracked.
     */
    private var currentTextSize = textSize // 当前字体大小
    private var textSizeStep = 0.0f          // 按宽度尺寸计算字体大小步宽

    /**
     * 计算字符串长度
     */
    private val textWidth: Float
        get() {
            var width = 0f
            val size = text.length
            for (i in 0 until size) {
                val char = text[i].toString()
                width += paint.measureText(char)             //进行叠加
            }
            // One step is the view width divided by 40 in whole pixels, for example 10 px for a
            // 400 or 410 px view.
            textSizeStep = (this.width / 40).toFloat()
            return width
        }

    fun setAutoAdjustEnabled(enabled: Boolean) {
        autoAdjust = enabled
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (autoAdjust) {                       //如果autoAdjust设置为false的时候不进行字体大小调整
            val tempTextWidth = textWidth        //这里就使用到textWidth()函数
            if (tempTextWidth > this.width) {
                // Example: size 25 with step 10 goes to 15 and then 5, then stops because 5 - 10
                // is not above 0.
                if (currentTextSize - textSizeStep > 0) {
                    currentTextSize -= textSizeStep
                    // currentTextSize is in pixels, as returned by getTextSize()
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize)
                    invalidate()     //调用invalidate()后，会继续调用onDraw()方法，直到tempTextWidth()小于View宽度
                }
            }
        }
    }

}
