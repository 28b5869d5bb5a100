/*
 * Draws a bitmap clipped to a rounded rectangle whose radius comes from a styled attribute. The
 * bitmap is either set directly or fetched by Glide at a fixed size with matching rounded corners.
 * loadImage clears the current bitmap and starts the request, and it keeps the result only while
 * the given shimmer's tag still equals the url. Each change calls invalidate so onDraw repaints.
 * onDraw draws the bitmap offset by two pixels or, when currentBg is true, inset inside a white
 * and a black rounded border, and then stops the shimmer that loadImage registered.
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
import com.bumptech.glide.Glide
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX
import unnamed.dpToPxFloat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget

class FitStartImageView(context: Context, attributeSet: AttributeSet?) : AppCompatImageView(
    context, attributeSet
) {
    var rectF = RectF()
    val clipPath = Path()
    val strokePaint = Paint()
    var cornerRadius: Int = 0

    lateinit var roundedCornersTransform: RoundedCorners
    private lateinit var requestOptions: RequestOptions
    var currentBg = false
    private var shimmerView: ShimmerFrameLayoutX? = null
    private var bitmap: Bitmap? = null
    private val srcRect = Rect()
    init {
        context.obtainStyledAttributes(attributeSet, R.styleable.FitStartImageView).apply {
            // Reads index 0 of the FitStartImageView styleable; with no value the radius is 0, and
            // both the clip and the Glide transform give square corners.
            cornerRadius = getDimension(0, 0f).toInt()
            recycle()
            strokePaint.color = Color.WHITE
            strokePaint.isAntiAlias = true
            strokePaint.style = Paint.Style.STROKE
            strokePaint.strokeWidth = dpToPxFloat(5)

            roundedCornersTransform = RoundedCorners(cornerRadius)
            // Built once here so every loadImage request rounds the decoded bitmap with the same
            // radius that onDraw uses for its clip.
            requestOptions = RequestOptions.bitmapTransform(roundedCornersTransform)
        }
    }

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        invalidate()
    }

    fun loadImage(url: String?, width: Int, height: Int, shimmer: ShimmerFrameLayoutX) {
        this.shimmerView = shimmer
        this.bitmap = null
        // The !! throws if the application instance is null, before any request starts.
        PhotoEnhancerApp.getInstance()!!.let { context ->
            Glide.with(context)
                .asBitmap()
                .override(width, height)
                .apply(requestOptions)
                .load(url)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // A result whose url no longer matches the shimmer's tag is dropped, so a
                        // slow load started for an earlier url cannot replace the current image.
                        if (shimmer.tag == url) {
                            bitmap = resource
                            invalidate()
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }
                })
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        clipPath.reset()
        bitmap?.let {
            // Returning here also skips stopShimmer, so the shimmer keeps running when the bitmap
            // is recycled.
            if (it.isRecycled) {
                return
            }
            rectF.set(0f, 0f, width.toFloat(), height.toFloat())
            srcRect.set(0, 0, it.width, it.height)
            clipPath.addRoundRect(rectF, cornerRadius.toFloat(), cornerRadius.toFloat(), Path.Direction.CW)
            // Clip the canvas to the rounded path
            canvas!!.clipPath(clipPath)
            if (currentBg) {
                val tWidth = it.width - 20
                // Integer math: a 400x300 bitmap gives tWidth 380 and proportionalHeight
                // 380*300/400 = 285, so the destination runs from (10,10) to (width-10, 285).
                val proportionalHeight = (tWidth * it.height) / it.width

                val left: Float = 10f
                val top: Float = 10f
                val right: Float = (width - 10).toFloat()
                val bottom: Float = proportionalHeight.toFloat()

                rectF.set(left,top,right,bottom)
                canvas.drawBitmap(it, srcRect, rectF, null)

                // Color and width are set again before each border because the black pass below
                // leaves the shared paint changed for the next draw.
                strokePaint.color = Color.WHITE
                strokePaint.strokeWidth = dpToPxFloat(5)
                rectF.set(0f, 0f, width.toFloat(), height.toFloat())
                canvas.drawRoundRect(rectF, cornerRadius.toFloat(), cornerRadius.toFloat(), strokePaint)

                strokePaint.color = Color.BLACK
                strokePaint.strokeWidth = dpToPxFloat(2)
                rectF.set(0f + 7, 0f + 7, (width - 7).toFloat(), (height - 7).toFloat())
                canvas.drawRoundRect(rectF, cornerRadius.toFloat(), cornerRadius.toFloat(), strokePaint)
            }else{
                canvas.drawBitmap(it, 2f, 2f, null)
            }
            shimmerView?.stopShimmer()
        }
    }

}
