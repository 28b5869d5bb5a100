/*
 * Draws a bitmap scaled to the view's width with its height kept in proportion. When rounded is
 * set, it masks the four view corners with quarter-circle wedges in a fixed fill color. setBitmap
 * stores the bitmap and defers sizing to a posted task so that the measured width is known, and
 * onDraw then paints into destRect.
 */
package com.obvinix.photo.enhancer.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import unnamed.DensityConverter

class MainAutoImage(context: Context, attributeSet: AttributeSet?) : AppCompatImageView(context, attributeSet) {

    var paint = Paint().apply {
        strokeWidth = 5f
        isAntiAlias = true
        color = Color.WHITE
    }
    // 圆角路径
    var path = Path()
    // 目标矩形区域
    var destRect = Rect(0, 0, 0, 0)
    // 图像的bitmap
    var bitmap: Bitmap? = null
    // 圆角
    var cornerRadius = DensityConverter.dpToPx(context, 16.0f)
    // 是否需要圆角
    var rounded = false

    /**
     *设置显示的图片
     */
    fun setBitmap(bitmap: Bitmap, rounded: Boolean) {
        this.bitmap = bitmap
        this.rounded = rounded
        // Example: a 1080 px wide view and a 540×720 bitmap give h = 1080/540 × 720 = 1440, so
        // destRect becomes (0, 0, 1080, 1440). Until this runs, destRect is empty and nothing
        // visible is drawn.
        post {
            val w: Int = measuredWidth
            val h: Float = (measuredWidth.toFloat() / bitmap.width) * bitmap.height
            destRect = Rect(0, 0, w, h.toInt())
            invalidate()
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (bitmap == null) {
            return
        }
        // Reset to white on every frame, because the corner branch below leaves the paint in the
        // mask color.
        paint.color = Color.WHITE
        canvas?.drawBitmap(bitmap!!, null, destRect, paint)
        // 如果需要圆角再画
        if (rounded) {
            // 圆形半径
            val r = cornerRadius
            // Corners follow the view's size, not destRect, so they mask the view's edges even
            // when the scaled bitmap is taller or shorter.
            val right = width / 1f
            val bottom = height / 1f
            // 画笔颜色
            paint.color = Color.parseColor("#EBE8F0")
            // 画路径
            //左上
            path.reset()
            path.moveTo(0f, 0f)
            path.lineTo(r, 0f)
            // From the top point (r, 0), the arc turns 90 degrees counter-clockwise to (0, r).
            // Closing back to (0, 0) leaves the region outside the quarter circle, and the other
            // three corners repeat this mirrored.
            path.arcTo(0f, 0f, 2f * r, 2f * r, -90f, -90f, false)
            path.close()
            canvas?.drawPath(path, paint)
            //右上
            path.moveTo(right - r, 0f)
            path.lineTo(right, 0f)
            path.lineTo(right, r)
            path.arcTo(right - 2 * r, 0f, right, 2f * r, 0f, -90f, false)
            path.close()
            canvas?.drawPath(path, paint)
            //右下
            path.moveTo(right, bottom - r)
            path.lineTo(right, bottom)
            path.lineTo(right - r, bottom)
            path.arcTo(right - 2 * r, bottom - 2 * r, right, bottom, 90f, -90f, false)
            path.close()
            canvas?.drawPath(path, paint)
            //左下
            path.moveTo(r, bottom)
            path.lineTo(0f, bottom)
            path.lineTo(0f, bottom - r)
            path.arcTo(0f, bottom - 2f * r, 2f * r, bottom, -180f, -90f, false)
            path.close()
            canvas?.drawPath(path, paint)
        }
    }
}
