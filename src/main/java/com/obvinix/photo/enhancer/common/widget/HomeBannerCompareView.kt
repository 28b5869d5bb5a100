/*
 * Draws a before/after comparison. The before bitmap is drawn from the origin, the after bitmap
 * shows only to the right of dividerX, and a white line marks the split.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.util.AttributeSet
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.appcompat.widget.AppCompatImageView

class HomeBannerCompareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
    var dividerX = 0f
    var beforeBitmap: Bitmap? = null
    var afterBitmap: Bitmap? = null
    var paint: Paint = Paint()
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Nothing beyond the base image is drawn until both bitmaps are set.
        if (afterBitmap == null || beforeBitmap == null) return

        paint.color = Color.WHITE
        canvas?.drawBitmap(beforeBitmap!!, 0f, 0f, paint)

        canvas?.save()
        canvas?.clipRect(dividerX, 0f, width.toFloat(), height.toFloat())
        canvas?.drawBitmap(afterBitmap!!, 0f, 0f, paint)
        canvas?.restore()

        canvas?.drawLine(dividerX, 0f, dividerX, height.toFloat(), paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Each measure pass overwrites dividerX with width, so a divider position set earlier is
        // lost when the view is measured again.
        dividerX = width.toFloat()
    }
}
