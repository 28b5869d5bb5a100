/*
 * A before/after comparison view: the old bitmap fills destRect, the new bitmap is drawn over it
 * only to the right of splitX, and a white divider marks splitX. setBitmaps sizes destRect after
 * layout and calls startAnimation. Its two animators sweep splitX from 0 to the width and back in
 * sequence, and the set restarts itself after each end unless it was cancelled. Registered as a
 * lifecycle observer, it starts, pauses or cancels the set along with its owner. The corner wedges
 * drawn on top use cornerRadius, which stays 0 unless a caller sets it.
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
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class MainCompareView(context: Context, attributeSet: AttributeSet?) : AppCompatImageView(context, attributeSet),
    LifecycleEventObserver {

    // 初始化画笔对象
    var paint = Paint().apply {
        strokeWidth = 5f
        isAntiAlias = true
        color = Color.WHITE
    }
    // 圆角路径
    var path = Path()
    // 目标矩形区域
    var destRect = Rect(0, 0, 0, 0)
    // 两张图片的bitmap
    var newBitmap: Bitmap? = null
    var oldBitmap: Bitmap? = null
    // 分割线
    var splitX = 0f
    // 圆角半径
    var cornerRadius = 0f

    // 执行动画的"左切右"动画, 开始值为0,结束值为宽度
    private var leftAnimator = ValueAnimator()
    // 执行动画的"右切左"动画, 开始值为宽度,结束值为0
    private var rightAnimator = ValueAnimator()
    // 执行动画集合
    private val animatorSet = AnimatorSet()


    /**
     * 开始动画
     */
    @SuppressLint("WrongConstant")
    fun startAnimation() {
        // Uses the laid-out width, so this must run after layout, as the posted call in setBitmaps
        // ensures.
        leftAnimator.setFloatValues(0f, width.toFloat())
        leftAnimator.interpolator = AccelerateDecelerateInterpolator()
        leftAnimator.addUpdateListener { animation ->
            splitX = animation.animatedValue as Float
            invalidate()
        }

        rightAnimator.setFloatValues(width.toFloat(), 0f)
        rightAnimator.interpolator = AccelerateDecelerateInterpolator()
        rightAnimator.addUpdateListener { animation ->
            splitX = animation.animatedValue as Float
            invalidate()
        }
        // Setting duration on an AnimatorSet applies it to each child, so each sweep takes 2500 ms
        // and one back-and-forth cycle takes 5000 ms.
        animatorSet.playSequentially(leftAnimator, rightAnimator)
        animatorSet.duration = 2500
        animatorSet.addListener(object : Animator.AnimatorListener {
            private var cancelled = false

            override fun onAnimationStart(animation: Animator) {
                cancelled = false
            }

            // A cancelled set still calls onAnimationEnd after onAnimationCancel. The cancelled
            // flag stops that end from restarting the loop, and onAnimationStart clears the flag
            // for the next start.
            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) {
                    animatorSet.start()
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                cancelled = true
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        animatorSet.start()
    }

    /**
     * 设置显示的图片并开始动画
     */
    fun setBitmaps(newBitmap: Bitmap, oldBitmap: Bitmap) {
        this.newBitmap = newBitmap
        this.oldBitmap = oldBitmap
        post {
            val w: Int = measuredWidth
            // Height is scaled from newBitmap's aspect ratio, and both bitmaps are drawn into this
            // same rect.
            val h: Float = (measuredWidth.toFloat() / newBitmap.width) * newBitmap.height
            destRect = Rect(0, 0, w, h.toInt())
            this.startAnimation()
        }
    }


    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // 判断bitmap是否都已设置
        if (newBitmap != null && oldBitmap != null) {
            paint.color = Color.WHITE
            canvas?.let {
                // 绘制旧图
                it.save()
                it.drawBitmap(oldBitmap!!, null, destRect, paint)
                it.restore()
                // 在分割线右侧绘制新图
                it.save()
                // Example: with a width of 1000 and splitX at 400, the new bitmap shows from x 400
                // to 1000, and the old one stays visible from 0 to 400.
                it.clipRect(splitX, 0f, width.toFloat(), height.toFloat())
                it.drawBitmap(newBitmap!!, null, destRect, paint)
                it.restore()
                // 绘制分割线
                it.drawLine(splitX, 0f, splitX, height.toFloat(), paint)
            }
            // 圆形半径
            val r = cornerRadius
            val right = width / 1f
            val bottom = height / 1f
            // 画笔颜色
            paint.color = Color.parseColor("#E8E0FF")
            // 画路径
            //左上
            path.reset()
            path.moveTo(0f, 0f)
            path.lineTo(r, 0f)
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

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Uses the width from the last layout. When splitX equals the full width, the clip region
        // is empty and only the old bitmap is visible.
        splitX = width.toFloat()
    }


    /**
     * 根据生命周期启动、暂停或取消动画
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // ON_RESUME calls start rather than resume, which also resets the cancelled flag.
            // ON_DESTROY cancels, which the listener treats as a stop without restart.
            Lifecycle.Event.ON_RESUME -> animatorSet.start()
            Lifecycle.Event.ON_PAUSE -> animatorSet.pause()
            Lifecycle.Event.ON_DESTROY -> animatorSet.cancel()
            else -> {}
        }
    }

}
