/*
 * Draws the loading indicator for the bottom of a SmartRefreshLayout: a centered 32 dp loading
 * icon. The icon grows with the drag distance and spins while loading runs. It stops spinning when
 * loading finishes. The init block calls initView, so both lateinit fields are set before the
 * layout can invoke any callback. getView returns the component itself, so this LinearLayout-based
 * view is what gets attached.
 */
package com.obvinix.photo.enhancer.common.widget.refrash

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.obvinix.photo.enhancer.R
import unnamed.DensityUtil
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class SmartRefreshFooter(context: Context?, attrs: AttributeSet?): SimpleComponent(context, attrs, 0), RefreshFooter {

    lateinit var loadImage: ImageView
    /**
     * Spins loadImage one full turn every 500 ms with no end. It is built in initView, started by
     * onStartAnimator and cancelled by onFinish.
     */
    lateinit var rotationAnimator: ObjectAnimator

    init {
        initView()
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate makes the footer move along with the content instead of staying fixed behind
        // it.
        return SpinnerStyle.Translate;
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    fun onPulling(percent: Float, offset: Int, height: Int) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        rotationAnimator.start()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        rotationAnimator.cancel()
        // The layout waits this many milliseconds before closing the footer, so the stopped icon
        // stays visible for half a second.
        return 500
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
        when(newState) {
            RefreshState.PullDownToRefresh -> {

            }
            RefreshState.Refreshing -> {

            }
            RefreshState.ReleaseToRefresh -> {

            }
            else -> {

            }
        }
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun getView(): View {
        return this
    }


    fun initView() {
        this.gravity = Gravity.CENTER
        loadImage = ImageView(context)
        loadImage.setImageResource(R.drawable.icon_loading)
        // The icon starts at zero scale so it stays invisible until onMoving enlarges it.
        loadImage.scaleX = 0f
        loadImage.scaleY = 0f
        addView(loadImage, DensityUtil.dp2px(32f), DensityUtil.dp2px(32f))

        rotationAnimator = ObjectAnimator.ofFloat(loadImage, View.ROTATION, 0f, 360f)
        // -1 equals ValueAnimator.INFINITE, so the turn repeats until cancelled. Because the
        // values are fixed at 0 to 360, each new start begins again from 0 degrees.
        rotationAnimator.repeatCount = -1
        rotationAnimator.duration = 500

    }

    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        maxDragHeight: Int
    ) {
        // percent is the offset divided by the footer height and passes 1 when the user drags past
        // it. For example, 0.4 draws the icon at 40% size, and 1.7 is clamped to full size.
        if (percent >= 1.0f) {
            loadImage.scaleX = 1.0f
            loadImage.scaleY = 1.0f
        }else {
            loadImage.scaleX = percent
            loadImage.scaleY = percent
        }
    }

}
