/*
 * Draws an image view with optional inner and outer rounded stroke borders and an optional badge
 * bitmap in the top-right corner. The constructor reads the corner radius, colours and widths from
 * the RoundedImageView styleable by index, sets up the shared stroke paint and scales the badge
 * once. onDraw then reuses the preallocated rect, path and paint on every frame. Calling
 * setBorderEnabled or assigning vip invalidates the view so the next onDraw shows the change.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.obvinix.photo.enhancer.R
import unnamed.BitmapSaver
import unnamed.DensityUtils
import unnamed.setCornerRadius

class RoundedImageView : AppCompatImageView {

    private var borderEnabled = true

    fun setBorderEnabled(enabled: Boolean) {
        this.borderEnabled = enabled
        invalidate()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView)

        // 从 TypedArray 中获取自定义属性的值（按 styleable 下标）
        cornerRadius = typedArray.getDimension(4, 0f)
        borderColor = typedArray.getColor(0, 0)
        borderWidth =
            typedArray.getDimension(2, 0f)
        innerBorderColor =
            typedArray.getColor(1, 0)
        innerBorderWidth =
            typedArray.getDimension(3, 0f)

        // 释放 TypedArray 资源
        typedArray.recycle()


        // 初始化画笔
        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = borderColor
        strokePaint.strokeWidth = borderWidth
        strokePaint.isAntiAlias = true
        setCornerRadius(this, cornerRadius)

        // 加载 VIP 图标并设置尺寸
        val originalBitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_filter_vip)
        // The badge is scaled to the pixel values for 27 by 15; onDraw places it using the same
        // 27, so its right edge sits a dpToPx(3) gap from the view's right edge.
        val desiredWidth = DensityUtils.dpToPx(27F)
        val desiredHeight = DensityUtils.dpToPx(15f)
        vipBadge =
            BitmapSaver.scaleBitmap(originalBitmap, desiredWidth.toInt(), desiredHeight.toInt(), true)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 绘制圆角裁剪路径
        clipPath.reset()
        viewRect.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.addRoundRect(viewRect, cornerRadius, cornerRadius, Path.Direction.CW)

        val saveCount = canvas.save()
        // The rounded clip only bounds the borders drawn below. The image was already drawn by
        // super.onDraw, and the badge is drawn after restoreToCount, so this path clips neither.
        canvas.clipPath(clipPath)

        try {
            // 绘制内边框（如果存在）
            if (innerBorderWidth > 0 && innerBorderColor != 0 && borderEnabled) {
                // A stroke is centred on the rectangle edge, so insetting by half the width keeps
                // the whole line inside the view; for innerBorderWidth 3f the inset is
                // (1.5).toInt() = 1.
                val inset = (innerBorderWidth / 2).toInt()
                strokeRect.set(inset, inset, canvas.width - inset, canvas.height - inset)
                // Colour and width are set again on every pass because one paint serves both
                // borders.
                strokePaint.color = innerBorderColor
                strokePaint.strokeWidth = innerBorderWidth

                val rectF = RectF(strokeRect) // 将 strokeRect 转换为 RectF
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, strokePaint)
            }

            // 绘制外边框（如果存在）
            if (borderWidth > 0 && borderColor != 0 && borderEnabled) {
                val inset = (borderWidth / 2).toInt()
                strokeRect.set(inset, inset, canvas.width - inset, canvas.height - inset)
                strokePaint.color = borderColor
                strokePaint.strokeWidth = borderWidth
                val rectF = RectF(strokeRect) // 将 strokeRect 转换为 RectF
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, strokePaint)
            }
        } finally {
            canvas.restoreToCount(saveCount)
        }

        // 绘制 VIP 图标（右上角）
        if (vip && vipBadge != null) {
            val left = width - DensityUtils.dpToPx(27F as Number) - DensityUtils.dpToPx(3)
            val top = 0F + DensityUtils.dpToPx(3)
            canvas.drawBitmap(vipBadge, left.toFloat(), top.toFloat(), null)
        }
    }


    var vip = false
        set(value) {
            field = value
            invalidate()
        }

    private val strokeRect = Rect()

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val clipPath = Path()

    private val vipBadge: Bitmap?

    private val viewRect = RectF()

    var statue = ""


    private var cornerRadius = 0f        // 圆角半径
    private var borderColor = 0          // 外边框颜色
    private var borderWidth = 0f         // 外边框宽度
    private var innerBorderColor = 0     // 内边框颜色
    private var innerBorderWidth = 0f    // 内边框宽度

}
