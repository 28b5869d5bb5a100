/*
 * An image view that draws its drawable clipped to a rounded rectangle inside an optional border,
 * and can derive its height from its width. The radius and borderWidth setters keep innerRadius at
 * radius minus half the border and redraw, while setting ratio triggers a new layout. On each draw
 * the drawable becomes a bitmap wrapped in a clamped BitmapShader, whose matrix fits it into the
 * area inside the border. That shader paints innerRect, and the border is stroked over strokeRect;
 * both rects are recomputed only in onSizeChanged.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.obvinix.photo.enhancer.R
import unnamed.ListUtils2
import unnamed.RoundUtils

open class RoundCornerImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?
) : AppCompatImageView(
    context, attrs
) {
    private var fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var strokePaint : Paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
    }
    var strokeRect : RectF = RectF()
    var innerRect : RectF = RectF()
    /**
     * Reused across draws; each createShader call overwrites it.
     */
    private var shaderMatrix: Matrix? = Matrix()
    var borderWidth = 0f
        set(value) {
            field = value
            // For example, radius 20 with a border of 8 gives an innerRadius of 16.
            innerRadius = radius - value / 2
            invalidate()
        }
    var borderColor = 0x00000000
        set(value){
            field = value
            invalidate()
        }
    var radius = 0f
        set(value) {
            field = value
            innerRadius = value - borderWidth / 2
            invalidate()
        }
    private var innerRadius = 0f
    var ratio = 0f
        set(value){
            field = value
            requestLayout()
        }

    init {

        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView)
        borderWidth = a.getDimension(R.styleable.RoundCornerImageView_viv_border_width,0f)
        borderColor = a.getColor(R.styleable.RoundCornerImageView_viv_border_color,Color.TRANSPARENT)
        radius = a.getDimension(R.styleable.RoundCornerImageView_viv_radius,0f)
        innerRadius = radius - borderWidth / 2
        // 0 means no ratio, which leaves measurement to ImageView.
        ratio = a.getFloat(R.styleable.RoundCornerImageView_viv_ratio,0f)

        a.recycle()
    }

    private fun roundToInt(x : Float) : Int{
        return RoundUtils.roundToInt(x)
    }

    private fun createShader(drawable: Drawable): BitmapShader{

        val bitmap = drawableToBitmap(drawable)

        val bitmapShader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        val bitmapWidth = bitmap.width
        val bitmapHeight = bitmap.height

        // The target area is the view minus the border on both sides.
        val drawableWidth = roundToInt(width - borderWidth * 2)
        val drawableHeight = roundToInt(height - borderWidth * 2)

        // True when the bitmap's size differs from that area on either axis, in which case the
        // shader has to scale it.
        val fitCanvasWithImage = (bitmapWidth >= 0 && drawableWidth != bitmapWidth) ||
                (bitmapHeight >= 0 && drawableHeight != bitmapHeight)

        val widthScale = drawableWidth / bitmapWidth.toFloat()
        val heightScale = drawableHeight / bitmapHeight.toFloat()
        val scale = ListUtils2.coerceAtLeast(widthScale, heightScale)

        if (bitmapWidth > 0 && bitmapHeight > 0){
            drawable.setBounds(0, 0, bitmapWidth, bitmapHeight)
            if (!fitCanvasWithImage){
                // The matrix is reset to identity, so the bitmap is drawn unscaled here and later
                // calls can still scale it.
                shaderMatrix?.reset()
            }else if (ScaleType.FIT_XY == scaleType){
                // FIT_XY stretches each axis separately to fill the area, then shifts the image
                // past the border.
                shaderMatrix?.setScale(widthScale, heightScale)
                shaderMatrix?.postTranslate(borderWidth, borderWidth)
            }else{
                var dx = 0f
                var dy = 0f
                // Compares aspect ratios without dividing; it is true when the bitmap is wider
                // than the area, so the overflow is trimmed equally left and right, for example a
                // 400x200 bitmap in a 200x200 area at scale 1 gives dx -100.
                if (bitmapWidth * drawableHeight > drawableWidth * bitmapHeight){
                    dx = (drawableWidth - bitmapWidth * scale) * 0.5f
                }else{
                    dy = (drawableHeight - bitmapHeight * scale) * 0.5f
                }
                shaderMatrix?.setScale(scale, scale)
                shaderMatrix?.postTranslate(borderWidth + dx, borderWidth + dy)
            }

        }else{
            // A bitmap with no size gets the whole inner area as bounds and an identity shader
            // matrix.
            drawable.setBounds(0, 0, drawableWidth, drawableHeight)
            shaderMatrix?.reset()
        }

        bitmapShader.setLocalMatrix(shaderMatrix)
        return bitmapShader
    }

    private fun drawableToBitmap(drawable: Drawable): Bitmap{
        if (drawable is BitmapDrawable){
            return drawable.bitmap
        }else{
            // Opaque drawables need no alpha, so they use RGB_565, which takes half the bytes per
            // pixel of ARGB_8888.
            val config = if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
            // A ColorDrawable is a single colour, so a 2x2 bitmap is enough once the clamped
            // shader spreads it. Other drawables fall back to the view size when they have no
            // intrinsic size, with at least 1 px, since createBitmap rejects zero.
            val bitmap = if (drawable is ColorDrawable) Bitmap.createBitmap(2, 2, config) else Bitmap.createBitmap(
                (if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else width).coerceAtLeast(1),
                (if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else height).coerceAtLeast(1), config
            )
            val canvas = Canvas(bitmap)
            drawable.setBounds(0,0,canvas.width,canvas.height)
            drawable.draw(canvas)
            return bitmap
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (drawable == null) return

        val localDrawable = drawable

        // With no border and no radius, plain ImageView drawing is used, and scaleType applies as
        // usual.
        if(borderWidth == 0f && radius == 0f){
            super.onDraw(canvas)
        }else{
            strokePaint.color = borderColor
            strokePaint.strokeWidth = borderWidth


            // The shader is rebuilt on every draw, so it follows the current drawable, size and
            // scaleType.
            fillPaint.shader = createShader(localDrawable!!)
            canvas.drawRoundRect(innerRect, innerRadius, innerRadius, fillPaint)

            // The border is drawn after the fill, so it overlaps the image's edge.
            if (borderWidth>0) {
                canvas.drawRoundRect(strokeRect, radius, radius, strokePaint)
            }
        }


    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio != 0f) {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            // For example, width 300 and ratio 1.5 give height 200; the height spec is ignored.
            val height = roundToInt(width / ratio)
            setMeasuredDimension(width, height)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A stroke is centred on its path, so the half-border inset keeps the whole stroke inside
        // the view; the fill is inset by the full border so that it sits inside the stroke.
        strokeRect = RectF(
            borderWidth / 2, borderWidth / 2,
            width - borderWidth / 2, height - borderWidth / 2)
        innerRect = RectF(borderWidth, borderWidth, width - borderWidth, height - borderWidth)
    }
}
