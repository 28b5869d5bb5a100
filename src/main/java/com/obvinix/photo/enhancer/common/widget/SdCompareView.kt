/*
 * Draws a before/after comparison of two Glide-loaded bitmaps, or a single bitmap when compare
 * mode is off, inside a rounded clip. loadComparisonBitmaps resets state, builds the animators
 * once, and restarts the sweep after both images arrive. initAnimators chains the animators
 * through their listeners: a forward sweep, a reverse sweep, a second forward sweep and a second
 * reverse sweep, then a final sweep to the right edge that hides the divider. The animators only
 * write shared fields such as dividerX, the two alpha values and the two scale values, and onDraw
 * reads those fields on every frame. Drawing a loaded bitmap also stops the shimmer passed in by
 * the caller.
 */
package com.obvinix.photo.enhancer.common.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.animation.PathInterpolator

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.widget.refrash.ShimmerFrameLayoutX

import com.bumptech.glide.request.target.CustomTarget
import unnamed.CornerUtils
import unnamed.LoadingDialog
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.transition.Transition

class SdCompareView(context: Context, attributeSet: AttributeSet?) :
    AppCompatImageView(context, attributeSet) {
    /**
     * The image drawn to the right of the divider in compare mode, and the only image drawn when
     * compare mode is off; null until Glide delivers it.
     */
    private var originalBitmap: Bitmap? = null
    /**
     * The image drawn to the left of the divider; only set by loadComparisonBitmaps.
     */
    private var effectBitmap: Bitmap? = null
    private var shimmerView: ShimmerFrameLayoutX? = null
    /**
     * The size requested from Glide, which is also the source rectangle size in onDraw; onMeasure
     * overwrites viewHeight with the measured height.
     */
    private var viewWidth: Float = 0f
    private var viewHeight: Float = 0f
    private var sweepAnimator: ValueAnimator? = null
    private var reverseSweepAnimator: ValueAnimator? = null
    private var endSweepAnimator: ValueAnimator? = null
    private var alphaInAnimator: ValueAnimator? = null
    private var alphaOutAnimator: ValueAnimator? = null
    private var rotateInAnimator: ValueAnimator? = null
    private var rotateOutAnimator: ValueAnimator? = null
    private var secondAlphaInAnimator: ValueAnimator? = null
    private var secondAlphaOutAnimator: ValueAnimator? = null
    private var scaleDownAnimator: ValueAnimator? = null
    private var scaleUpAnimator: ValueAnimator? = null
    private var scaleUpAnimator2: ValueAnimator? = null
    private var scaleDownAnimator2: ValueAnimator? = null
    /**
     * Set to false by restart while it cancels the animators, so that end listeners fired by
     * cancel() do not chain further steps or hide the line.
     */
    private var running = false
    /**
     * Counts finished reverse sweeps; the second one switches to endSweepAnimator instead of
     * another forward sweep.
     */
    private var sweepStep = 0
    /**
     * Set once the final sweep ends, so the divider line stops being drawn.
     */
    private var lineHidden = false
    private var animating = false
    private var compareMode = false
    /**
     * While set, onDraw draws nothing beyond the base ImageView content.
     */
    private var cleared = false

    /**
     * The divider's x position in view pixels, driven by the three sweep animators.
     */
    private var dividerX = 0f
    /**
     * Label alpha values in the 0 to 255 range used by Paint.alpha; beforeAlpha is also written by
     * the rotate animators, with values from 0 to 180.
     */
    private var beforeAlpha = 0f
    private var afterAlpha = 0f

    private var bitmapPaint = Paint()
    private var  labelPaint = Paint()
    private var  shadowColor: Int? = 0
    private var  dividerPaint = Paint()
    private var  clipPath = Path()
    private var  srcRect = Rect()
    private var  clipRect = RectF()
    private var  dstRect = Rect()
    private var  drawLeft = 0f
    private var  drawTop = 0f
    private var  drawRight = 0f
    private var  drawBottom = 0f
    /**
     * Zoom factors between 1 and 1.05 that stretch the destination rectangles in onDraw.
     */
    private var  beforeScale = 1f
    private var  afterScale = 1f
    /**
     * A cubic Bezier ease-out curve shared by most of the animators, so motion starts fast and
     * settles gently.
     */
    private var  interpolator = PathInterpolator(0.32f, 0.82f, 0.48f, 0.98f)
    /**
     * A 6dp radius used both for Glide's rounded-corner transform and for the canvas clip path, so
     * the bitmap corners and the clip match.
     */
    private var  cornerRadiusPx = CornerUtils.dpToPx(6f).toInt()
    private var  roundedCornersTransform = RoundedCorners(cornerRadiusPx)
    private var  requestOptions = RequestOptions.bitmapTransform(roundedCornersTransform)
    private var  labelOffset = 0f
    private var  beforeLabel: String
    private var  afterLabel: String
    /**
     * Kept so that a new loadOriginalBitmap call can clear the previous request before it starts
     * another one.
     */
    private var  originalTarget: CustomTarget<Bitmap>? = null

    init {
        running = true
        // Grey shadow at zero alpha; onDraw rebuilds it with each label's alpha so the shadow
        // fades along with the text.
        shadowColor = Color.argb(0, 128, 128, 128)
        //实例化画笔 设置style
        bitmapPaint = Paint().apply {
            isAntiAlias = true
            isFilterBitmap = true
        }
        labelPaint = Paint().apply {
            strokeWidth = 2f
            textSize = 30f
            color = Color.WHITE
            isFakeBoldText = true
            style = Paint.Style.FILL
            isAntiAlias = true
            setShadowLayer(5f, 1f, 1f, color)
        }
        dividerPaint = Paint().apply {
            strokeWidth = 5f
            color = Color.WHITE
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        labelOffset = CornerUtils.dpToPx(16f).toFloat()
        beforeLabel = context.resources.getString(R.string.before)
        afterLabel = context.resources.getString(R.string.after)

    }

    /**
     * Loads one drawable resource at the given size for a plain or compare display. Any earlier
     * request is cleared first, so a late result from it cannot replace the new image.
     */
    fun loadOriginalBitmap(
        Width: Int, Height: Int,
        oldBitmap: Int,
        compareMode: Boolean,
        shimmer: ShimmerFrameLayoutX,
    ) {
        this.compareMode = compareMode
        cleared = false
        viewWidth = Width.toFloat()
        viewHeight = Height.toFloat()
        // Nulling the old bitmap makes onDraw draw nothing until the new resource is ready.
        originalBitmap = null
        shimmerView = shimmer
        originalTarget?.let { Glide.with(PhotoEnhancerApp.getInstance()!!).clear(it) }
        originalTarget = Glide.with(PhotoEnhancerApp.getInstance()!!)
            .asBitmap()
            .override(Width, Height)
            .apply(requestOptions)
            .placeholder(R.mipmap.cortoon_holdor)
            .load(oldBitmap)
            .into(object : CustomTarget<Bitmap>() {
                override fun onStart() {
                    super.onStart()
                    invalidate()
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    originalBitmap = resource
                    invalidate()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    invalidate()
                }

            })
        invalidate()
    }


    /**
     * 设置对比加载图片
     */
    fun loadComparisonBitmaps(
        Width: Int, Height: Int,
        oldBitmap: String,
        effectBitmap: String,
        compareMode: Boolean,
        shimmer: ShimmerFrameLayoutX,
        tag: String?
    ) {
        // Both bitmaps are nulled, so nothing from the previous pair is drawn while the new pair
        // loads.
        this.compareMode = compareMode
        cleared = false
        viewWidth = Width.toFloat()
        viewHeight = Height.toFloat()
        shimmerView = shimmer
        originalBitmap = null
        this.effectBitmap = null
        // Animators are built only on the first call, so their sweep range keeps the width from
        // that first call.
        if (sweepAnimator == null) {
            initAnimators(Width)
        }

        // Each counter notification increments loadedCount; only the second one redraws and
        // restarts the sweep, so the animation begins once both loads have reported.
        val counter = LoadingDialog<Int>(0)
        // Restart the comparison animation once both bitmaps have loaded
        var loadedCount = 0
        counter.listen {
            if (++loadedCount == 2) {
                invalidate()
                restart()
            }
        }

        Glide.with(PhotoEnhancerApp.getInstance()!!).asBitmap()
            .override(Width, Height)
            .apply(requestOptions)
            .placeholder(R.mipmap.cortoon_holdor)
            .load(oldBitmap)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // If the shimmer's tag has changed since this call, the result is dropped, so
                    // a late load cannot paint over a view that now shows another pair.
                    if (shimmer.tag == tag) {
                        originalBitmap = resource
                        counter.setValue(1)
                        invalidate()
                    }
                }
            })
        Glide.with(PhotoEnhancerApp.getInstance()!!)
            .asBitmap()
            .override(Width, Height)
            .apply(requestOptions)
            .placeholder(R.mipmap.cortoon_holdor)
            .load(effectBitmap)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    if (shimmer.tag == tag) {
                        this@SdCompareView.effectBitmap = resource
                        counter.setValue(2)
                        invalidate()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

            })

    }

    fun initAnimators(width: Int) {
        // The forward and reverse sweeps run between 5% and 95% of the width; for example, with a
        // width of 1000 they run from 50 to 950.
        val beginAnimPos = (width * 0.05).toFloat()
        val endAnimPos = (width * 0.95).toFloat()
        sweepAnimator = ValueAnimator.ofFloat(beginAnimPos, endAnimPos).apply {
            duration = 1500
            interpolator = this@SdCompareView.interpolator
            addUpdateListener {
                dividerX = it.animatedValue as Float
                invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // Only the last-set guards decide whether the reverse phase starts here;
                    // sweepStep never goes above 2 before restart resets it.
                    if (sweepStep > 2) return
                    if (!running) {
                        return
                    }
                    animating = false
                    // At the far end the sweep reverses, the left label fades out, the right label
                    // fades in, and the two scale values swap direction.
                    reverseSweepAnimator?.start()
                    alphaOutAnimator?.start()
                    secondAlphaInAnimator?.start()
                    scaleDownAnimator2?.start()
                    scaleUpAnimator?.start()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                // Each forward sweep starts by zooming the right image in and the left image back
                // to normal size.
                override fun onAnimationStart(animation: Animator) {
                    animating = true
                    scaleUpAnimator2?.start()
                    scaleDownAnimator?.start()
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

            })
        }
        scaleDownAnimator = ValueAnimator.ofFloat(1.05f, 1f).apply {
            duration = 1200
            interpolator = this@SdCompareView.interpolator
            addUpdateListener {
                beforeScale = it.animatedValue as Float
            }
        }
        scaleUpAnimator = ValueAnimator.ofFloat(1f, 1.05f).apply {
            duration = 1200
            interpolator = this@SdCompareView.interpolator
            addUpdateListener {
                beforeScale = it.animatedValue as Float
            }
        }
        scaleUpAnimator2 = ValueAnimator.ofFloat(1f, 1.05f).apply {
            duration = 1200
            scaleDownAnimator?.interpolator = this@SdCompareView.interpolator
            addUpdateListener {
                afterScale = it.animatedValue as Float
            }
        }
        scaleDownAnimator2 = ValueAnimator.ofFloat(1.05f, 1f).apply {
            duration = 1200
            scaleDownAnimator?.interpolator = this@SdCompareView.interpolator
            addUpdateListener {
                afterScale = it.animatedValue as Float
            }
        }
        // The final sweep runs from 5% to the full width, pushing the divider off the right edge
        // so the effect image covers the whole view.
        endSweepAnimator = ValueAnimator.ofFloat(beginAnimPos, width.toFloat()).apply {
            duration = 1500
            interpolator = this@SdCompareView.interpolator
            addUpdateListener {
                dividerX = it.animatedValue as Float
                invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    animating = false
                    // While restart holds running false, cancelling this animator does not hide
                    // the line.
                    if (running) lineHidden = true
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {
                    animating = true
                    scaleUpAnimator2?.start()
                    scaleDownAnimator?.start()
                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
        // Runs the divider from 95% back to 5%, then decides in its end listener whether to loop
        // again or finish.
        reverseSweepAnimator = ValueAnimator.ofFloat(endAnimPos, beginAnimPos).apply {
            duration = 1500
            interpolator = this@SdCompareView.interpolator
            addUpdateListener {
                dividerX = it.animatedValue as Float
                invalidate()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // The sequence is forward, reverse (step 1), forward, reverse (step 2), then
                    // endSweepAnimator; at each reverse end the left label fades in and the right
                    // label fades out.
                    sweepStep++
                    if (sweepStep == 2) {
                        endSweepAnimator?.start()
                        rotateInAnimator?.start()
                    } else {
                        sweepAnimator?.start()
                    }
                    alphaInAnimator?.start()
                    secondAlphaOutAnimator?.start()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }
        // The alpha animators run on their own and do not invalidate; the sweep animators'
        // invalidate calls make their values visible.
        alphaInAnimator = ValueAnimator.ofFloat(0f, 255f).apply {
            duration = 1000
            interpolator = this@SdCompareView.interpolator
            addUpdateListener {
                beforeAlpha = it.animatedValue as Float
            }
        }
        alphaOutAnimator = ValueAnimator.ofFloat(255f, 0f).apply {
            duration = 500
            interpolator = this@SdCompareView.interpolator
            addUpdateListener {
                beforeAlpha = it.animatedValue as Float
            }
        }
        // These drive beforeAlpha over 0 to 180 and back during the final sweep; rotateOut is
        // started from rotateIn's end listener below.
        rotateInAnimator = ValueAnimator.ofFloat(0f, 180f).apply {
            duration = 500
            interpolator = this@SdCompareView.interpolator
            addUpdateListener {
                beforeAlpha = it.animatedValue as Float
            }
        }
        rotateOutAnimator = ValueAnimator.ofFloat(180f, 0f).apply {
            duration = 1000
            interpolator = this@SdCompareView.interpolator
            addUpdateListener {
                beforeAlpha = it.animatedValue as Float
            }
        }
        secondAlphaInAnimator = ValueAnimator.ofFloat(0f, 255f).apply {
            duration = 1000
            interpolator = this@SdCompareView.interpolator
            addUpdateListener {
                afterAlpha = it.animatedValue as Float
            }
        }
        secondAlphaOutAnimator = ValueAnimator.ofFloat(255f, 0f).apply {
            duration = 500
            interpolator = this@SdCompareView.interpolator
            addUpdateListener {
                afterAlpha = it.animatedValue as Float
            }
        }
        rotateInAnimator!!.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                rotateOutAnimator?.start()
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
    }

    /**
     * Resets the step counter, the line visibility and both label alphas, cancels every animator,
     * then starts the forward sweep with the left label fading in.
     */
    @SuppressLint("WrongConstant")
    fun restart() {
        sweepStep = 0
        lineHidden = false
        // ValueAnimator.cancel also fires onAnimationEnd, so running must be false here to stop
        // sweepAnimator's listener from starting the reverse phase mid-reset.
        running = false
        sweepAnimator?.cancel()
        reverseSweepAnimator?.cancel()
        endSweepAnimator?.cancel()
        alphaInAnimator?.cancel()
        alphaOutAnimator?.cancel()
        rotateInAnimator?.cancel()
        rotateOutAnimator?.cancel()
        secondAlphaInAnimator?.cancel()
        secondAlphaOutAnimator?.cancel()
        scaleUpAnimator?.cancel()
        scaleUpAnimator2?.cancel()
        scaleDownAnimator?.cancel()
        scaleDownAnimator2?.cancel()
        beforeAlpha = 0f
        afterAlpha = 0f
        // Restored only after all cancels, so the fresh run chains normally.
        running = true
        sweepAnimator?.start()
        alphaInAnimator?.start()
    }

    /**
     * Drops both bitmaps and blocks drawing until the next load call clears the flag again.
     */
    fun clear() {
        cleared = true
        originalBitmap = null
        effectBitmap = null
        invalidate()
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)


        if (cleared) {
            return
        }
        // The rounded clip is rebuilt from the current view size on every frame, and everything
        // after it is clipped to it.
        if (compareMode) {
            // 绘制圆角背景
            clipPath.reset()
            clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
            clipPath.addRoundRect(
                clipRect,
                cornerRadiusPx.toFloat(),
                cornerRadiusPx.toFloat(),
                Path.Direction.CW
            )
            canvas.clipPath(clipPath)

            originalBitmap?.takeIf { !it.isRecycled }?.let {
                if (compareMode) {
                    canvas.save()
                    // The right part of the original, from the divider to the right edge, is drawn
                    // in place and grown by afterScale. For example, with a 1000x800 view,
                    // dividerX 400 and afterScale 1.05, src is (400,0,1000,800) and dst is
                    // (400,0,1050,840); the clip trims the overflow.
                    srcRect.set(dividerX.toInt(), 0, viewWidth.toInt(), viewHeight.toInt())
                    drawLeft = srcRect.left.toFloat()
                    drawTop = srcRect.top.toFloat()
                    drawRight = srcRect.right * afterScale
                    drawBottom = srcRect.bottom * afterScale
                    dstRect.set(drawLeft.toInt(), drawTop.toInt(), drawRight.toInt(), drawBottom.toInt())
                    canvas.drawBitmap(it, srcRect, dstRect, bitmapPaint)
                    canvas.restore()
                }
                // 停止扫描动画
                shimmerView?.stopShimmer()
            }
            effectBitmap?.takeIf { !it.isRecycled }?.let {
                canvas.save()
                // The left part of the effect image, from 0 to the divider, is drawn with its
                // right edge pinned at the divider. For example, with width 1000 and beforeScale
                // 1.05, drawLeft is -50 and the bottom is 840, so it stretches leftward and
                // downward.
                srcRect.set(0, 0, dividerX.toInt(), viewHeight.toInt())
                drawLeft = viewWidth * (1 - beforeScale)
                drawTop = srcRect.top * beforeScale
                drawRight = srcRect.right.toFloat()
                drawBottom = srcRect.bottom * beforeScale

                dstRect.set(drawLeft.toInt(), drawTop.toInt(), drawRight.toInt(), drawBottom.toInt())
                canvas.drawBitmap(it, srcRect, dstRect, bitmapPaint)
                canvas.restore()

            }

            //绘制After和Before 文本
            canvas.save()
            // afterLabel sits 30% of the width to the left of the divider and fades with
            // beforeAlpha; beforeLabel sits 5% to the right and fades with afterAlpha. Both are
            // drawn at 90% of the height; with width 1000 and dividerX 500, they start at x 200
            // and x 550.
            labelPaint.alpha = beforeAlpha.toInt()

            shadowColor = Color.argb(beforeAlpha.toInt(), 128, 128, 128)
            labelPaint.setShadowLayer(5f, 1f, 1f, shadowColor!!)
            canvas.drawText(
                afterLabel,
                (dividerX - (width * 0.3)).toFloat(),
                (height * 0.9).toFloat(),
                labelPaint
            )


            labelPaint.alpha = afterAlpha.toInt()


            shadowColor = Color.argb(afterAlpha.toInt(), 128, 128, 128)
            labelPaint.setShadowLayer(5f, 1f, 1f, shadowColor!!)
            canvas.drawText(
                beforeLabel,
                (dividerX + (width * 0.05)).toFloat(),
                (height * 0.9).toFloat(),
                labelPaint
            )
            canvas.restore()

            // The line is drawn last so it stays above both images and both labels.
            if (!lineHidden) {
                // 绘制分割线
                canvas.drawLine(dividerX, 0f, dividerX, viewHeight, dividerPaint)
            }

        } else {
            // With compare mode off, the top-left viewWidth by viewHeight area of the bitmap is
            // copied one to one, and there is no clip or animation.
            originalBitmap?.let {
                if (!it.isRecycled) {
                    srcRect.set(0, 0, viewWidth.toInt(), viewHeight.toInt())
                    canvas.drawBitmap(it, srcRect, srcRect, bitmapPaint)
                }
                shimmerView?.stopShimmer()
            }

        }


    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Only the height is taken from the measure spec; viewWidth stays as set by the last load
        // call.
        viewHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        // The gradient uses dividerX as it is at measure time.
        dividerPaint.shader = getShader()
    }

    /**
     * Builds a gradient from transparent white at the top of the divider to opaque white at
     * mid-height; MIRROR tiling then fades it back out toward the bottom. The 20px x offset tilts
     * the gradient axis slightly.
     */
    private fun getShader(): LinearGradient {
        val colors = IntArray(2)
        colors[0] = Color.argb(0, 255, 255, 255)
        colors[1] = Color.argb(255, 255, 255, 255)
        val positions = FloatArray(2)
        positions[0] = 0f
        positions[1] = 1f
        return LinearGradient(
            dividerX, 0f, dividerX + 20f, viewHeight / 2,
            colors, positions, Shader.TileMode.MIRROR
        )
    }

}
