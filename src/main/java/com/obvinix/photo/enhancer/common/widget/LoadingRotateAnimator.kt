/*
 * An image view that spins itself continuously: startRotation builds and starts a new rotation
 * animator, and stopRotation cancels the last one.
 */
package com.obvinix.photo.enhancer.common.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

class LoadingRotateAnimator(context: Context, attributeSet: AttributeSet?) : AppCompatImageView(context, attributeSet) {

    var animator : ObjectAnimator? = null

    fun startRotation() {
        // Makes one full 0 to 360 degree turn every 1000 ms, repeated forever at constant speed.
        animator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f)
        // 设置动画时长为1秒
        animator?.duration = 1000
        // 无限旋转
        animator?.repeatCount = ObjectAnimator.INFINITE
        // 设置线性插值器，使得动画始终保持匀速
        animator?.interpolator = LinearInterpolator()
        // 启动动画
        animator?.start()
    }

    /**
     * Cancelling leaves the image at its current angle.
     */
    fun stopRotation() {
        animator?.let {
            it.removeAllUpdateListeners()
            it.removeAllListeners()
            it.cancel()
        }
    }
}
