/*
 * Shows a before/after comparison of two bitmaps: the old bitmap is drawn in full, and the new one
 * is drawn over it only to the right of a vertical divider whose position sweeps back and forth.
 * setBitmaps must run before the view is sized, because onSizeChanged reads bitmapOld to fit it
 * into the view with updateMatrix and then starts the animator. Each animation frame sets revealX
 * and invalidates. onDraw applies the shared matrix, so revealX, the clip and the divider are all
 * in bitmap pixels, and the divider is clipped to the old bitmap's rounded bounds.
 */
package com.obvinix.photo.enhancer.common.widget

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.obvinix.photo.enhancer.R
import unnamed.ListUtils2

class ObjectCompareView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Maps bitmap pixels to view pixels and is rebuilt from bitmapOld's size on each size change;
     * both bitmaps are drawn through it at the origin, so they line up only if they share
     * bitmapOld's dimensions.
     */
    private val matrix = Matrix()
    lateinit var bitmapOld: Bitmap
    lateinit var bitmapNew: Bitmap
    /**
     * Divider position in bitmap pixels, from 0 to bitmapOld's width; pixels left of it show
     * bitmapOld and pixels right of it show bitmapNew.
     */
    var revealX = 0f
    var ratio = 0f
    var paint = Paint()
    var dividerIcon: Bitmap

    init {
        paint.strokeWidth = 5f
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        dividerIcon = BitmapFactory.decodeResource(
            context.resources,
            R.mipmap.compareview_tubm_object_icon
        )

    }

    // Scales the bitmap to fit inside the view and centers it.
    private fun updateMatrix(bmWidth: Float, bmHeight: Float) {
        var newWidth = width
        var newHeight = height
        if (width >= bmWidth && height >= bmHeight) {
            val scale: Float = ListUtils2.coerceAtMost(width / bmWidth, height / bmHeight)
            newWidth = (bmWidth * scale).toInt()
            newHeight = (bmHeight * scale).toInt()
            // In every branch dx and dy are half the leftover space, computed as Ints, so an odd
            // remainder rounds toward zero.
            val dx = (width - newWidth) / 2
            val dy = (height - newHeight) / 2
            matrix.setScale(scale, scale)
            matrix.postTranslate(dx.toFloat(), dy.toFloat())
        } else if (width < bmWidth && height >= bmHeight) {
            // Only the width is too large, so the width ratio alone sets the scale; for example, a
            // 500x1000 view and a 1000x600 bitmap give scale 0.5, a 500x300 image, dx 0 and dy
            // 350.
            val scale: Float = width / bmWidth
            newWidth = (bmWidth * scale).toInt()
            newHeight = (bmHeight * scale).toInt()
            val dx = (width - newWidth) / 2
            val dy = (height - newHeight) / 2
            matrix.setScale(scale, scale)
            matrix.postTranslate(dx.toFloat(), dy.toFloat())
        } else if (width < bmWidth && height < bmHeight) {
            val scale: Float = ListUtils2.coerceAtMost(width / bmWidth, height / bmHeight)
            newWidth = (bmWidth * scale).toInt()
            newHeight = (bmHeight * scale).toInt()
            val dx = (width - newWidth) / 2
            val dy = (height - newHeight) / 2
            matrix.setScale(scale, scale)
            matrix.postTranslate(dx.toFloat(), dy.toFloat())
        } else if (width >= bmWidth && height < bmHeight) {
            // Only the height is too large, so the height ratio alone sets the scale.
            val scale = height / bmHeight
            newWidth = (bmWidth * scale).toInt()
            newHeight = (bmHeight * scale).toInt()
            val dx = (width - newWidth) / 2
            val dy = (height - newHeight) / 2
            matrix.setScale(scale, scale)
            matrix.postTranslate(dx.toFloat(), dy.toFloat())
        } else {
            val dx = (width - newWidth) / 2f
            val dy = (height - newHeight) / 2f
            matrix.setTranslate(dx, dy)
        }
    }

    fun setBitmaps(
        newBitmap: Bitmap, oldBitmap: Bitmap, ratio: Float
    ) {
        this.bitmapOld = oldBitmap
        this.bitmapNew = newBitmap
        this.ratio = ratio
    }

    var animator: ValueAnimator? = null

    // Moves the divider back and forth across the old bitmap's width.
    fun startAnimation() {
        // Any previous animator is stopped and stripped of its listeners first, so repeated size
        // changes don't leave several animators writing revealX.
        animator?.cancel()
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
        // Animates in bitmap pixels because onDraw applies the matrix before using revealX; each
        // pass takes 2000 ms and reverses forever until it is cancelled on detach.
        animator = ValueAnimator.ofFloat(0f, bitmapOld.width.toFloat()).apply {
            duration = 2000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener {
                revealX = animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    /**
     * The bitmaps passed to setBitmaps are recycled here once the screen finishes, so callers must
     * not use them after that. A view detached while its screen stays may be attached and drawn
     * again, so it keeps them.
     */
    override fun onDetachedFromWindow() {
        if ((context as? Activity)?.isFinishing == true) {
            bitmapOld.recycle()
            bitmapNew.recycle()
            dividerIcon.recycle()
        }
        animator?.cancel()
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
        super.onDetachedFromWindow()
    }


    var clipPath = Path()

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.save()
        canvas?.concat(matrix)
        canvas?.drawBitmap(bitmapOld, 0f, 0f, null)
        // The new bitmap is clipped to the band from revealX to its right edge, so it covers the
        // old one only to the right of the divider.
        canvas?.clipRect(revealX, 0f, bitmapNew.width.toFloat(), bitmapNew.height.toFloat())
        canvas?.drawBitmap(bitmapNew, 0f, 0f, null)
        canvas?.restore()
        // Restoring drops that clip, so the divider, drawn in a second save, is not limited to the
        // new bitmap's band.
        canvas?.save()
        canvas?.concat(matrix)
        clipPath.reset()
        // The 25-pixel corner radius is in bitmap units, because the matrix is already applied.
        clipPath.addRoundRect(0f, 0f, bitmapOld.width.toFloat(), bitmapOld.height.toFloat(),25f,25f, Path.Direction.CW)
        canvas?.clipPath(clipPath)
        // The icon is centred on revealX horizontally, and its top sits at three fifths of the
        // view's height, measured after the matrix.
        canvas?.drawBitmap(
            dividerIcon,
            revealX - dividerIcon.width / 2,
            height * 3 / 5f,
            null
        )
        canvas?.drawLine(revealX, 0f, revealX, height.toFloat(), paint)
        canvas?.restore()
    }

    override fun onSizeChanged(
        w: Int, h: Int, oldw: Int, oldh: Int
    ) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Refits to the new size and then restarts the sweep; bitmapOld must already be set here,
        // or the lateinit access throws.
        updateMatrix(bitmapOld.width.toFloat(), bitmapOld.height.toFloat())
        invalidate()
        startAnimation()
    }
}
