/*
 * Draws the pull-to-refresh indicator for the top of a SmartRefreshLayout: a centered 32 dp
 * loading icon. Pulling down scales the icon in proportion to the pull. It spins without end while
 * refreshing, and cancelling the animator in onFinish stops it. The constructor's init block runs
 * initView first, so loadImage and rotationAnimator exist before the layout's first callback.
 * getView hands the layout this component itself.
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
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class SmartRefreshHeader(context: Context?, attrs: AttributeSet?): SimpleComponent(context, attrs, 0), RefreshHeader {


    lateinit var loadImage: ImageView
    /**
     * A 500 ms, endlessly repeating 0 to 360 degree turn of loadImage. It is only started and
     * cancelled by the refresh callbacks.
     */
    lateinit var rotationAnimator: ObjectAnimator

    init {
        initView()
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        // With Translate, the header slides down together with the content rather than being
        // uncovered behind it.
        return SpinnerStyle.Translate;
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        rotationAnimator.start()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        rotationAnimator.cancel()
        // The delay in milliseconds before the layout retracts the header once refreshing ends.
        return 500
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }

    fun onPulling(percent: Float, offset: Int, height: Int) {

    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {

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
        // Zero scale hides the icon until the first pull calls onMoving.
        loadImage.scaleX = 0f
        loadImage.scaleY = 0f
        addView(loadImage, DensityUtil.dp2px(32f), DensityUtil.dp2px(32f))

        rotationAnimator = ObjectAnimator.ofFloat(loadImage, View.ROTATION, 0f, 360f)
        // A repeat count of -1 means infinite, and the rotation restarts from 0 degrees on every
        // start.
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
        // percent equals offset over header height. A pull to half the height gives a half-size
        // icon, and overpulling past 1.0 is capped at full size.
        if (percent >= 1.0f) {
            loadImage.scaleX = 1.0f
            loadImage.scaleY = 1.0f
        }else {
            loadImage.scaleX = percent
            loadImage.scaleY = percent
        }
    }


}
