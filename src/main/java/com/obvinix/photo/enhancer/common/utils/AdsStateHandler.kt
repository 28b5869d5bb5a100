/*
 * Reacts to a Boolean ad-removal result by either clearing the guide overlay's mask or bringing
 * back the watch-ads row in place of the loading row. RemoveAdsGuideBinder registers it through
 * observe.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import android.widget.LinearLayout
import unnamed.OverlayHighlightView

class AdsStateHandler(
    private val guideView: OverlayHighlightView,
    private val watchAdsLayout: LinearLayout,
    private val loadingLayout: LinearLayout
) : (Boolean) -> Unit {
    /**
     * A true value only removes the mask and leaves both layouts as they are; false reverses the
     * loading state that onWatchAdsClick sets up.
     */
    fun handleAdsState(isAdsRemoved: Boolean) {
        if (isAdsRemoved) {
            guideView.removeMask()   // 移除遮罩
        } else {
            watchAdsLayout.visibility = View.VISIBLE   // 显示广告布局
            loadingLayout.visibility = View.GONE       // 隐藏加载布局
        }
    }

    override fun invoke(p1: Boolean) {
        handleAdsState(p1)
    }
}
