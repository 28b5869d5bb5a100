/*
 * Shows a before/after comparison: each frame draws the after bitmap, then the before bitmap over
 * it, then the after bitmap again clipped to the right of a vertical line, so the before image
 * shows only left of the line. A repeating animator sweeps the line back and forth while fade
 * animators raise or lower the alpha of the before image and the line. animAlpha of 0.5 or more
 * starts the sweep and lower values stop it; as a lifecycle observer the view reapplies it on
 * resume and stops on pause. setBitmaps fits and centres both bitmaps once the view has a size.
 */
package com.obvinix.photo.enhancer.common.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.PathInterpolator
import androidx.core.graphics.withMatrix
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import unnamed.ScaleCalculator
import unnamed.dpToPxFloat

class AnimElegantContrastView(context: Context?, attrs: AttributeSet?) : View(context, attrs), LifecycleEventObserver {
    /**
     * Set by start and cleared by stop; keeps the animAlpha setter from restarting a sweep that is
     * already running.
     */
    private var animating = false
    /**
     * Horizontal position of the line in view pixels; at 0 the right-hand clip covers the whole
     * width, so only the after image shows.
     */
    private var sweepX = 0f
    private var interpolator = PathInterpolator(0.645f, 0.045f, 0.355f, 1.0f)
    private var beforeBitmap: Bitmap? = null
    private var afterBitmap: Bitmap? = null
    private val beforeMatrix = Matrix()
    private val afterMatrix = Matrix()
    private val clipPath = Path()
    private val beforePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val sweepAfterPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val afterPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val sweepLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Read only when the sweep animator is built, so a new value takes effect after the next stop
     * and start.
     */
    var animationDuration = 2000L

    var animAlpha = 0f
        set(value) {
            field = value
            if (value >= 0.5f) {
                if (!animating) {
                    startSweepAnimations()
                }
            } else {
                stopSweepAnimations()
            }
        }
    private var sweepAnimator: ValueAnimator? = null
    private var fadeInAnimator: ValueAnimator? = null
    private var fadeOutAnimator: ValueAnimator? = null

    fun startSweepAnimations() {
        animating = true
        beforePaint.alpha = 0
        sweepLinePaint.alpha = 0

        // Built once and reused; its listener does not invalidate, so the fading alpha shows up
        // through the sweep animator's redraws.
        if (fadeInAnimator == null) {
            fadeInAnimator = ValueAnimator.ofFloat(0f, 1f)
            fadeInAnimator?.duration = 1000
            fadeInAnimator?.addUpdateListener { animation ->
                val alpha = (255 * animation.animatedValue as Float).toInt()
                beforePaint.alpha = alpha
                sweepLinePaint.alpha = alpha
            }
        }
        fadeInAnimator?.start()

        if (sweepAnimator == null) {
            // The range comes from the width at creation: width 400 gives 20 to 380, reversing
            // endlessly; at width 0 the line stays at 0.
            sweepAnimator = ValueAnimator.ofFloat(width * 0.05f, width * 0.95f)
            sweepAnimator?.repeatMode = ValueAnimator.REVERSE
            sweepAnimator?.repeatCount = ValueAnimator.INFINITE
            sweepAnimator?.duration = animationDuration
            sweepAnimator?.interpolator = interpolator
            sweepAnimator?.addUpdateListener { animation ->
                sweepX = animation.animatedValue as Float
                // The shader spans the 2 dp line, clear at both edges and white at its centre, and
                // is rebuilt each frame to follow sweepX.
                sweepLinePaint.shader = LinearGradient(
                    sweepX - 1.dpToPxFloat(),
                    0f,
                    sweepX + 1.dpToPxFloat(),
                    height.toFloat(),
                    gradientColors,
                    gradientStops,
                    Shader.TileMode.MIRROR
                )
                invalidate()
            }
        }
        sweepAnimator?.start()
    }

    fun setBitmaps(beforeResId: Int, afterResId: Int): AnimElegantContrastView {
        beforeBitmap = BitmapFactory.decodeResource(resources, beforeResId)
        afterBitmap = BitmapFactory.decodeResource(resources, afterResId)
        // Before a finished layout the width and height may be stale, so the matrices are computed
        // on the next layout change and the listener removes itself so it runs once.
        if (!ViewCompat.isLaidOut(this) || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                    // The bitmap is scaled by the inverse of fitScale and centred; if fitScale
                    // were 2 for an 800 by 600 bitmap in a 400 by 400 view, it would become 400 by
                    // 300 with dx 0 and dy 50.
                    val scale: Float = 1f / ScaleCalculator.fitScale(Rect(0, 0, width, height), beforeBitmap!!.width, beforeBitmap!!.height)
                    beforeMatrix.postScale(scale, scale, 0f, 0f)
                    val dx = (width - beforeBitmap!!.width * scale) / 2f
                    val dy = (height - beforeBitmap!!.height * scale) / 2f
                    beforeMatrix.postTranslate(dx, dy)
                    val scale2: Float = 1f / ScaleCalculator.fitScale(Rect(0, 0, width, height), afterBitmap!!.width, afterBitmap!!.height)
                    afterMatrix.postScale(scale2, scale2, 0f, 0f)
                    val dx2 = (width.toFloat() - afterBitmap!!.width * scale2) / 2f
                    val dy2 = (height.toFloat() - afterBitmap!!.height * scale2) / 2f
                    afterMatrix.postTranslate(dx2, dy2)
                    this@AnimElegantContrastView.invalidate()
                }
            })


        } else {
            val scale: Float = 1f / ScaleCalculator.fitScale(Rect(0, 0, width, height), beforeBitmap!!.width, beforeBitmap!!.height)
            beforeMatrix.postScale(scale, scale, 0f, 0f)
            val dx = (width - beforeBitmap!!.width * scale) / 2f
            val dy = (height - beforeBitmap!!.height * scale) / 2f
            beforeMatrix.postTranslate(dx, dy)
            val scale2: Float = 1f / ScaleCalculator.fitScale(Rect(0, 0, width, height), afterBitmap!!.width, afterBitmap!!.height)
            afterMatrix.postScale(scale2, scale2, 0f, 0f)
            val dx2 = (width.toFloat() - afterBitmap!!.width * scale2) / 2f
            val dy2 = (height.toFloat() - afterBitmap!!.height * scale2) / 2f
            afterMatrix.postTranslate(dx2, dy2)
            invalidate()
        }
        // Returns the view so calls can be chained.
        return this
    }

    fun stopSweepAnimations() {
        animating = false
        // The animator is dropped so the next start builds a new one from the current width and
        // duration.
        sweepAnimator?.pause()
        sweepAnimator = null
        invalidate()

        if (fadeOutAnimator == null) {
            // Fades from full alpha whatever value the fade-in had reached.
            fadeOutAnimator = ValueAnimator.ofFloat(1f, 0f)
            fadeOutAnimator?.duration = 1000
            fadeOutAnimator?.addUpdateListener { animation ->
                val alpha = (255 * animation.animatedValue as Float).toInt()
                beforePaint.alpha = alpha
                sweepLinePaint.alpha = alpha
                invalidate()
            }

            fadeOutAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Moves the line back to the left edge, so the after image fills the view once
                    // the fade ends.
                    sweepX = 0f
                    invalidate()
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }

        fadeOutAnimator?.start()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Nothing is drawn until both bitmaps are set.
        if (beforeBitmap == null || afterBitmap == null) {
            return
        }
        clipPath.reset()
        // Clips all later drawing in this frame to a rectangle with 6 dp rounded corners.
        clipPath.addRoundRect(0f, 0f, width.toFloat(), height.toFloat(), 6.dpToPxFloat(), 6.dpToPxFloat(), Path.Direction.CW)
        canvas?.clipPath(clipPath)
        canvas?.withMatrix(afterMatrix) {
            drawBitmap(afterBitmap!!, 0f, 0f, afterPaint)
        }
        canvas?.withMatrix(beforeMatrix) {
            drawBitmap(beforeBitmap!!, 0f, 0f, beforePaint)
        }
        // save and restore confine the sweep clip and the after matrix to this third draw, so the
        // line below is drawn in view coordinates.
        canvas?.save()
        canvas?.clipRect(
            sweepX,
            0f,
            width.toFloat(),
            height.toFloat()
        )
        canvas?.concat(afterMatrix)
        canvas?.drawBitmap(afterBitmap!!, 0f, 0f, sweepAfterPaint)
        canvas?.restore()
        canvas?.drawRect(
            sweepX - 1.dpToPxFloat(),
            0f,
            sweepX + 1.dpToPxFloat(),
            height.toFloat(),
            sweepLinePaint,
        )
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Self-assignment reruns the setter, restarting the sweep if the stored value is
                // 0.5 or more.
                animAlpha = animAlpha
            }

            Lifecycle.Event.ON_PAUSE -> {
                stopSweepAnimations()
            }

            Lifecycle.Event.ON_DESTROY -> {
                // Cancels the fade-in and sweep animators when the owner is destroyed.
                fadeInAnimator?.cancel()
                sweepAnimator?.cancel()
            }

            else -> {}
        }
    }

    companion object {
        /**
         * Transparent, white, transparent at stops 0, 0.5 and 1 make the line brightest in its
         * middle.
         */
        private val transparentColor = Color.argb(0, 255, 255, 255) // 透明色
        private val whiteColor = Color.argb(255, 255, 255, 255) // 白色
        private val gradientColors = intArrayOf(
            transparentColor,
            whiteColor,
            transparentColor,
        ) // 渐变色数组
        private val gradientStops = floatArrayOf(0f, 0.5f, 1f)
    }

}
