/*
 * Shows a bitmap scaled into the largest rectangle of its aspect ratio that fits a w×h area,
 * centred in a FrameLayout parent. showBitmap sets the layout size, then posts the step that sets
 * the destination rect onDraw stretches the bitmap into.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

class CutoutImageView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var bitmap: Bitmap? = null
    private var clipRect: Rect? = null
    private var paint = Paint(Color.parseColor("#FFFFFF"))


    fun showBitmap(w: Int, h: Int, bitmap: Bitmap) {
        this.bitmap = bitmap

        val w1 = bitmap.width
        val h1 = bitmap.height

        // Example: in a 1080×1920 area, a 1000×500 bitmap gives h2 = 540, so it fits as 1080×540.
        // A 500×2000 bitmap gives h2 = 4320, too tall, so it becomes 480×1920 instead.
        val h2 = w / w1.toFloat() * h1

        val layoutParams = if (h2 <= h) {
            FrameLayout.LayoutParams(w, h2.toInt())
        } else {
            FrameLayout.LayoutParams((h / h1.toFloat() * w1).toInt(), h)
        }
        layoutParams.gravity = Gravity.CENTER

        this.layoutParams = layoutParams
        post {
            clipRect = Rect(0, 0, layoutParams.width, layoutParams.height)
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (width == 0 || height == 0 || bitmap == null || clipRect == null) {
            return
        }

        canvas?.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas?.drawBitmap(bitmap!!, null, clipRect!!, paint)
    }
}
