/*
 * A text view that disables font padding and routes every setText through buildLineHeightText.
 * That method attaches a LineHeightSpan which shrinks each line's ascent and descent toward the
 * glyph bounds of the whole text.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.LineHeightSpan
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class NoPaddingTextView(context: Context, attributeSet: AttributeSet?) : AppCompatTextView(context, attributeSet) {

    init {
        setIncludeFontPadding(false);
    }


    /**
     * 根据文字实际边界创建带LineHeightSpan的文本以达到去内边距的效果
     *
     * @return 文本为null时返回null
     */
    fun buildLineHeightText(sequence: CharSequence?) : SpannableStringBuilder? {
        if (sequence != null) {
            val bounds = Rect()
            // Bounds are measured once for the entire string as a single run and reused for every
            // line the span covers.
            paint.getTextBounds(sequence.toString(), 0, sequence.length, bounds);
            val spannableString = SpannableStringBuilder(sequence)
            val lineHeightSpan = object:LineHeightSpan {
                override fun chooseHeight(
                    text: CharSequence,
                    start: Int,
                    end: Int,
                    spanstartv: Int,
                    v: Int,
                    fm: Paint.FontMetricsInt
                ) {
                    val originHeight = fm.descent - fm.ascent //系统给定的高度
                    val realHeight = max(textSize.toInt(), bounds.bottom - bounds.top) //真实高度
                    val disAscent = abs(fm.ascent - bounds.top) // 基线以上部分的相差
                    val disDescent = fm.descent - bounds.bottom // 基线以下部分的相差
                    val minDis = min(disAscent, disDescent)
                    val needShrink = (originHeight - realHeight) / 2 //每侧需要压缩的高度
                    // Example: ascent -56, descent 15, textSize 48 and bounds -35 to 1 give
                    // originHeight 71, realHeight 48, gaps of 21 and 14, and needShrink 11. Since
                    // 11 < 14, both sides shrink by 11, to -45 and 4.
                    if (needShrink < minDis) {
                        fm.ascent += needShrink
                        fm.descent -= needShrink
                    } else if (disAscent < disDescent) {
                        fm.ascent = bounds.top
                        fm.descent = fm.ascent + realHeight
                    } else {
                        fm.descent = bounds.bottom;
                        fm.ascent = fm.descent - realHeight;
                    }
                }
            }
            spannableString.setSpan(lineHeightSpan, 0, sequence.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannableString
        }
        return null
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        // Null text passes through as null.
        super.setText(buildLineHeightText(text), type)
    }
}
