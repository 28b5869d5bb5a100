/*
 * Animates a before/after comparison of two bitmaps. The old bitmap fills the view, and the new
 * bitmap is drawn over it only to the right of a moving vertical line at wipeX; optional corner
 * masks are painted on top. setBitmaps stores both bitmaps, ties cleanup to the activity lifecycle
 * and posts fitNewBitmap. fitNewBitmap sizes the destination rect from the measured width and
 * starts a looping animation that sweeps wipeX from 0 to the width and back. On ON_DESTROY the
 * animations are cancelled and both bitmaps are recycled, so callers must not use them after the
 * activity is destroyed.
 */
package com.obvinix.photo.enhancer.common.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import unnamed.DensityConverter
import unnamed.FitScaleCalculator

/**
 * 图片前后对比
 */
class SubPageMainCompareView(context: Context, attr: AttributeSet?) : AppCompatImageView(context, attr) {

    private var newBitmap: Bitmap? = null

    private var oldBitmap: Bitmap? = null

    private var paint = Paint()

    private var cornerPath = Path()
    private var cornerRadius = 0f

    private var destRect = Rect(0, 0, 0, 0)

    private var leftAnimator = ValueAnimator()
    private var rightAnimator = ValueAnimator()
    private val animatorSets = mutableListOf<AnimatorSet>()

    private var showCorners = true

    private var fitToScreen = true
    private var bounds: Rect


    init {
        paint.strokeWidth = 5f
        paint.isAntiAlias = true
        paint.color = Color.WHITE

        cornerRadius = DensityConverter.dpToPx(context, 16f)
        
        bounds = Rect()
    }

    private var wipeX = 0f
    private var offsetX = 0f
    private var offsetY = 0f

    private fun onLeftAnimationUpdate(p0: ValueAnimator) {
        wipeX = p0.animatedValue as Float
        invalidate()
    }


    private fun onRightAnimationUpdate(p0: ValueAnimator) {
        wipeX = p0.animatedValue as Float
        invalidate()
    }

    private fun onLifecycleChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                // Listeners are removed before cancel because cancel fires onAnimationEnd, which
                // would make LoopAnimatorListener start the set again.
                animatorSets.forEach {
                    it.removeAllListeners()
                    it.cancel()
                }
                animatorSets.clear()

                leftAnimator.cancel()
                leftAnimator.removeAllUpdateListeners()
                leftAnimator.removeAllListeners()

                rightAnimator.cancel()
                rightAnimator.removeAllUpdateListeners()
                rightAnimator.removeAllListeners()

                newBitmap?.recycle()
                oldBitmap?.recycle()
            }

            else -> {}
        }
    }

    private fun fitNewBitmap(bitmap: Bitmap) {
        val targetWidth = measuredWidth
        // The height keeps the bitmap's aspect ratio at full view width: a 2000x1500 bitmap in a
        // view 1000 wide gives 1000 / 2000 * 1500 = 750.
        val targetHeight = measuredWidth.toFloat() / bitmap.width * bitmap.height
        destRect = Rect(0, 0, targetWidth, targetHeight.toInt())

        startWipeAnimation()

        // 适配居中
        if (fitToScreen) {
            val scale = FitScaleCalculator.calculateFitScale(Rect(0, 0, measuredWidth, measuredHeight), targetWidth, targetHeight.toInt())

            // 计算偏移量
            offsetX = (measuredWidth - targetWidth) / 2f // 水平偏移
            offsetY = (measuredHeight - targetHeight) / 2f // 垂直偏移

            // The view itself is scaled by the inverse of the factor FitScaleCalculator returns
            // for the drawn size against the view bounds.
            scaleX = 1 / scale
            scaleY = 1 / scale
        }
    }

    @SuppressLint("WrongConstant")
    private fun startWipeAnimation() {
        leftAnimator.setFloatValues(0f, width.toFloat())
        leftAnimator.interpolator = AccelerateDecelerateInterpolator()
        leftAnimator.addUpdateListener { onLeftAnimationUpdate(it) }


        rightAnimator.setFloatValues(width.toFloat(), 0f)
        rightAnimator.interpolator = AccelerateDecelerateInterpolator()
        rightAnimator.addUpdateListener { onRightAnimationUpdate(it) }

        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(leftAnimator, rightAnimator)

        // AnimatorSet.setDuration applies to each child animator, so each sweep lasts 2500 ms and
        // a full there-and-back cycle lasts 5000 ms.
        animatorSet.duration = 1250 * 2
        // Restarting the set from onAnimationEnd makes the sweep loop until the set is cancelled
        // with its listeners removed.
        animatorSet.addListener(LoopAnimatorListener(animatorSet))
        animatorSets.add(animatorSet)
        animatorSet.start()
    }


    class LoopAnimatorListener(private val animatorSet: AnimatorSet) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            animatorSet.start()
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}

    }


    private fun drawCorners(canvas: Canvas?) {
        if (showCorners) {
            paint.color = Color.parseColor("#E8E0FF")
            //左上角
            cornerPath.reset()
            cornerPath.moveTo(0f, 0f)  // 移动到左上角
            cornerPath.lineTo(cornerRadius, 0f)  // 画一条水平直线
            val twice = 2
            val w = width.toFloat()
            val h = height.toFloat()
            val r = cornerRadius
            // The arc runs counter-clockwise from (r, 0) to (0, r) on the circle of radius r
            // inside the corner. Closing the path back to (0, 0) therefore fills only the area
            // outside the curve, and the other three corners mirror this.
            cornerPath.arcTo(0f, 0f, r * twice, r * twice, -90f, -90f, false)  // 画圆弧
            cornerPath.close()  // 闭合路径

            canvas?.drawPath(cornerPath, paint)


            //右上角
            cornerPath.moveTo(w - cornerRadius, 0f)
            cornerPath.lineTo(w, 0f)
            cornerPath.lineTo(w, cornerRadius)
            cornerPath.arcTo(
                w - cornerRadius * twice,
                0f,
                w,
                cornerRadius * twice,
                0f,
                -90f,
                false
            )
            cornerPath.close()

            canvas?.drawPath(cornerPath, paint)


            //右下角
            cornerPath.moveTo(w, h - cornerRadius)
            cornerPath.lineTo(w, h)
            cornerPath.lineTo(w - cornerRadius, h)
            cornerPath.arcTo(
                w - cornerRadius * twice,
                h - cornerRadius * twice,
                w,
                h,
                90f,
                -90f,
                false
            )
            cornerPath.close()

            canvas?.drawPath(cornerPath, paint)


            //左下角
            cornerPath.moveTo(cornerRadius, h)
            cornerPath.lineTo(0f, h)
            cornerPath.lineTo(0f, h - cornerRadius)
            cornerPath.arcTo(0f, h - cornerRadius * twice, cornerRadius * twice, h, -180f, -90f, false)
            cornerPath.close()

            canvas?.drawPath(cornerPath, paint)
        }
    }

    fun setBitmaps(
        newBitmap: Bitmap,
        oldBitmap: Bitmap,
        showCorners: Boolean,
        fitToScreen: Boolean,
        activity: FragmentActivity
    ) {
        activity.lifecycle.let { lifecycle ->
            lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    onLifecycleChanged(source, event)
                }
            })
        }

        this.newBitmap = newBitmap
        this.oldBitmap = oldBitmap
        this.showCorners = showCorners
        this.fitToScreen = fitToScreen

        // Posting defers sizing until after layout, when measuredWidth and width hold real values.
        post { fitNewBitmap(newBitmap) }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (newBitmap == null || oldBitmap == null) return

        // drawCorners leaves the paint in the corner colour, so white is restored here for the
        // bitmaps and the wipe line.
        paint.color = Color.WHITE

        canvas?.save()

        // 在 onDraw 中应用偏移
        if (fitToScreen) {
            canvas?.translate(offsetX, offsetY)
        }

        canvas?.drawBitmap(oldBitmap!!, null, destRect, paint)

        canvas?.restore()


        canvas?.save()

        // Only the part right of wipeX shows the new bitmap: wipeX equal to the width shows only
        // the old one, and 0 shows only the new one.
        canvas?.clipRect(wipeX, 0f, width.toFloat(), height.toFloat())

        // 在 onDraw 中应用偏移
        if (fitToScreen) {
            canvas?.translate(offsetX, offsetY)
        }

        canvas?.drawBitmap(newBitmap!!, null, destRect, paint)
        canvas?.restore()


        canvas?.drawLine(wipeX, 0f, wipeX, height.toFloat(), paint)

        drawCorners(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // wipeX starts at the width from the last layout, which keeps the new bitmap hidden on the
        // right until an animation update replaces the value.
        wipeX = width.toFloat()
    }

}
