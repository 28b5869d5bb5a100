/*
 * Opens the no-VIP save guide anchored on the title-bar save icon, passing the fragment's reward
 * callback and subscription action.
 */
package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder

/**
 * 显示保存引导提示框
 */
internal fun SaveAIGCFragment.showSaveGuide(activity: FragmentActivity) {
    // rewardedCallback and subscribeAction must be set first or the assertions throw; a missing
    // isVip argument counts as false.
    DialogBuilder.showNoVipSaveGuide(
        activity,
        binding.incTitleBar.saveIcon,
        R.id.content_layout,
        rewardedCallback!!,  // 传入回调变量
        arguments?.getBoolean("isVip") == true,
        subscribeAction!!
    )
}
