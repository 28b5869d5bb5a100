/*
 * Wires the remove-ads guide tip once its layout is inflated. Two buttons, a loading row and a
 * spinner are found by id, and a LoadingDialog<Boolean> starting at false is created with an
 * AdsStateHandler registered through observe. A click on the watch-ads row either switches to the
 * loading state or, when ads are already removed, clears the mask. Either way it then hands that
 * same LoadingDialog to watchAdsSave and logs an event. A click on the remove-ads button runs
 * removeAdsSave and clears the mask.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.widget.LoadingRotateAnimator
import unnamed.EventTracker
import unnamed.LoadingDialog
import unnamed.OverlayHighlightView

/**
 * isAdsRemoved is fixed at construction, so the tip's label and click behaviour do not change if
 * ads are removed while the tip is shown.
 */
class RemoveAdsGuideBinder(
    private val isAdsRemoved: Boolean,

    private val watchAdsSave: (LoadingDialog<Boolean>) -> Unit,
    private val activity: FragmentActivity,

    private val removeAdsSave: () -> Unit
) : OverlayHighlightView.InflateCallback {

    override fun onInflated(
        guideTipsView: View,
        guideView: OverlayHighlightView,
        setPositionOffsetY: (outSizeX: Float, outSizeY: Float) -> Unit
    ) {
        // Each id must exist in guideTipsView's layout. A missing id yields null, and the first
        // use of that view throws.
        val removeAdsSaveButton = guideTipsView.findViewById<LinearLayout>(R.id.btn_remove_ads_save)
        val watchAdsLayout = guideTipsView.findViewById<LinearLayout>(R.id.watch_ads_layout)
        val loadingLayout = guideTipsView.findViewById<LinearLayout>(R.id.loading_layout)
        val loadingView = guideTipsView.findViewById<LoadingRotateAnimator>(R.id.loading_view)

        // Starts at false and is created anew on each inflation. AdsStateHandler is attached
        // before any click can pass this LoadingDialog to watchAdsSave.
        val watchAdSave = LoadingDialog<Boolean>(false)
        watchAdSave.observe(AdsStateHandler(guideView, watchAdsLayout, loadingLayout))


        // 3. 观看广告保存（带加载状态切换）
        watchAdsLayout.setOnClickListener{
            onWatchAdsClick(
                isAdsRemoved,
                watchAdsLayout,
                loadingLayout,
                loadingView,
                guideView,
                watchAdsSave,
                watchAdSave,
                activity,
                it
            )

        }

        // 4. 移除广告保存
        removeAdsSaveButton.setOnClickListener{
            // removeAdsSave runs first, so it starts while the guide mask is still shown.
            onRemoveAdsClick(removeAdsSave, guideView, it)
        }



        // The watch-ads label is hidden when ads are already removed, which matches
        // onWatchAdsClick's branch that skips the loading state.
        if (isAdsRemoved) {
            guideTipsView.findViewById<TextView>(R.id.tv_watch_ads_save).visibility = View.GONE
        } else {
            guideTipsView.findViewById<TextView>(R.id.tv_watch_ads_save).visibility = View.VISIBLE
        }
    }

    /**
     * These handlers keep no state of their own: everything they touch arrives as parameters from
     * the click lambdas in onInflated.
     */
    companion object {
        /**
         * 观看广告保存按钮点击事件处理
         * @param isAdsRemoved 是否已移除广告
         * @param watchAdsLayout 观看广告布局
         * @param loadingLayout 加载布局
         * @param loadingView 加载动画视图
         * @param guideView 引导视图（控制遮罩移除）
         * @param watchAdsSave 执行保存广告的回调
         * @param watchAdsDelegatesData 传给保存回调的数据
         * @param activity 上下文（用于埋点）
         */
        fun onWatchAdsClick(
            isAdsRemoved: Boolean,
            watchAdsLayout: LinearLayout,
            loadingLayout: LinearLayout,
            loadingView: LoadingRotateAnimator,
            guideView: OverlayHighlightView,
            watchAdsSave: (LoadingDialog<Boolean>) -> Unit,
            watchAdsDelegatesData: LoadingDialog<Boolean>,
            activity: FragmentActivity,
            view: View
        ) {
            // 1. 未移除广告时切换到加载状态（显示加载布局，隐藏广告布局，启动动画）
            if (!isAdsRemoved) {
                // A view set to GONE receives no clicks, so the button cannot be tapped again
                // while loading. AdsStateHandler shows it again when invoked with false.
                watchAdsLayout.visibility = View.GONE
                loadingLayout.visibility = View.VISIBLE
                loadingView.startRotation()
            }
            // 2. 已移除广告时直接移除引导视图
            else {
                // With ads removed there is no loading phase, yet watchAdsSave is still called and
                // the click is still logged.
                guideView.removeMask()
            }
            // 3. 执行保存广告逻辑
            watchAdsSave(watchAdsDelegatesData)
            // 4. 埋点事件：点击观看广告保存按钮
            EventTracker.instance
                .logEvent(activity, "Save_Photo_By_Ad_Click", "")

        }

        /**
         * 移除广告保存按钮点击事件处理
         * @param removeAdsSave 执行移除广告保存的回调
         * @param guideView 引导视图（控制遮罩移除）
         */
        fun onRemoveAdsClick(
            removeAdsSave: () -> Unit,
            guideView: OverlayHighlightView,
            view: View
        ) {
            // 执行移除广告保存逻辑
            removeAdsSave()
            // 移除引导视图
            guideView.removeMask()

        }
    }
}
