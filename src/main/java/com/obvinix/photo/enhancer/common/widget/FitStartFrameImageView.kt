/*
 * Image view that loads a picture through Glide into its own bitmap field and draws it itself at
 * the top-left corner, clipped to a rounded rectangle. The corner radius and two outline colors
 * and widths come from XML attributes in init. loadImage replaces the bitmap, and onDraw paints
 * the bitmap, then the border outline and then the stroke outline on top when showBorder allows.
 * Any drawable set on the view in the usual way is drawn first by the superclass.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.withClip
import com.bumptech.glide.Glide
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import unnamed.CornerUtils
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.transition.Transition
import unnamed.setCornerRadius

class FitStartFrameImageView(
    context: Context, attrs: AttributeSet?
) : AppCompatImageView(context, attrs) {

    /**
     * Set only from the Glide callback, and cleared by loadImage; onDraw skips it when it is null
     * or recycled.
     */
    var bitmap: Bitmap? = null
        private set

    private val roundedCorners = RoundedCorners(CornerUtils.dpToPx(7f))
    private val glideOptions = RequestOptions.bitmapTransform(roundedCorners)
    /**
     * Kept so the next loadImage call can cancel this request before starting a new one.
     */
    private var loadTarget: CustomTarget<Bitmap>? = null

    private var cornerRadius = 0f
    private var strokeColor = Color.TRANSPARENT
    private var strokeWidth = 0f
    private var borderColor = Color.TRANSPARENT
    private var borderWidth = 0f
    private var showBorder = false

    private var bounds = RectF()
    private var clipPath = Path()
    private var insetRect = Rect()
    private var strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        // Attributes are read by raw index into the styleable array, so these positions depend on
        // the attribute order in its declaration.
        val array = context.obtainStyledAttributes(attrs, R.styleable.FitStartFrameImageView)
        cornerRadius = array.getDimension(4, 0f)
        strokeColor = array.getColor(1, 0)
        strokeWidth = array.getDimension(3, 0f)
        borderColor = array.getColor(0, 0)
        borderWidth = array.getDimension(2, 0f)
        array.recycle()
        strokePaint.apply {
            style = Paint.Style.STROKE
            color = strokeColor
            strokeWidth = this@FitStartFrameImageView.strokeWidth
            isAntiAlias = true
        }
        setCornerRadius(this, cornerRadius)
        // Outlines are drawn by default; setShowBorder can turn them off.
        showBorder = true
    }

    fun loadImage(url: String?, width: Int, height: Int) {
        // Dropping the old bitmap first keeps the next draw from showing the previous image while
        // the new one loads.
        bitmap = null
        // The application instance is used as Glide's context, so the !! throws if that instance
        // is not set.
        Glide.with(PhotoEnhancerApp.getInstance()!!).clear(loadTarget)
        loadTarget = Glide.with(PhotoEnhancerApp.getInstance()!!)
            .asBitmap()
            .override(width, height)
            .apply(glideOptions)
            .transform(CenterCrop())
            .load(url)
            .into(object : CustomTarget<Bitmap>() {
                // Stores the decoded bitmap and requests a redraw; the ImageView's own drawable is
                // left untouched.
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    this@FitStartFrameImageView.bitmap = bitmap
                    invalidate()
                }

                // The bitmap field is left as it is here, which is why onDraw checks isRecycled.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    fun setShowBorder(showBorder: Boolean) {
        this.showBorder = showBorder
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        clipPath.reset()
        bitmap?.let {
            // A bitmap released by Glide may already be recycled, and drawing it would throw, so
            // it is skipped.
            if (!it.isRecycled) {
                bounds.set(0f, 0f, width.toFloat(), height.toFloat())
                clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
                // This clip is not wrapped in save and restore, so it stays in force for the rest
                // of onDraw; the clip below uses the same rounded rectangle.
                canvas!!.clipPath(clipPath)
                // Drawn unscaled at (0,0), so a bitmap larger than the view is cut off at the
                // right and bottom, and a smaller one leaves the rest of the view empty.
                canvas.drawBitmap(bitmap!!, 0f, 0f, null)
            }
        }
        clipPath.reset()
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW)
        canvas?.withClip(clipPath) {
            // Each outline is drawn only when its width is positive, its color is not transparent
            // and showBorder is set. The border goes first, so the stroke lands on top where they
            // overlap.
            if (borderWidth > 0 && borderColor != Color.TRANSPARENT && showBorder) {
                // Same half-width inset as the stroke pass below, taken from borderWidth.
                val halfStrokeWidth = (borderWidth / 2.0f).toInt()
                insetRect.set(
                    halfStrokeWidth,
                    halfStrokeWidth,
                    canvas.width - halfStrokeWidth,
                    canvas.height - halfStrokeWidth
                )
                // Both outlines share this paint; only its color is switched for each pass.
                strokePaint.color = borderColor
                canvas.drawRoundRect(
                    RectF(insetRect),
                    cornerRadius,
                    cornerRadius,
                    strokePaint
                )
            }
            if (strokeWidth > 0 && strokeColor != Color.TRANSPARENT && showBorder) {
                // Inset by half the stroke width, because a stroke is centred on its path. With
                // strokeWidth 4 the rect is (2, 2, width-2, height-2), and the line covers 0 to 4
                // px from each edge. The division is truncated, so a width of 3 gives an inset of
                // 1.
                val halfStrokeWidth = (strokeWidth / 2.0f).toInt()
                insetRect.set(
                    halfStrokeWidth,
                    halfStrokeWidth,
                    canvas.width - halfStrokeWidth,
                    canvas.height - halfStrokeWidth
                )
                strokePaint.color = strokeColor
                canvas.drawRoundRect(
                    RectF(insetRect),
                    cornerRadius,
                    cornerRadius,
                    strokePaint
                )
            }
        }
    }
}
