/*
 * Handles rewarded-ad callbacks for the save screen: a failed load may still let the save go
 * ahead, while an earned reward hands the save to a lifecycle observer on the activity.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.R
import unnamed.PhotoEventTracker
import unnamed.AdEventListener
import unnamed.AdManager
import unnamed.Analytics
import unnamed.LogWriter
import unnamed.ObservableValue

/**
 * 激励广告事件监听器
 */
class RewardAdListener(
    private val dialog: ObservableValue<Boolean>?,
    private val fragment: SaveAIGCFragment,
    private val activity: FragmentActivity,
) : AdEventListener.AdListener() {

    override fun onAdLoadFailed(msg: String, i: Int) {
        super.onAdLoadFailed(msg, i)
        dialog?.set(false)
        // If the error code does not allow going on, the user only sees an error toast and nothing
        // is saved.
        if (!AdManager.canProceedAfterLoadError(i)) {
            fragment.showToastRes(R.string.handle_error_msg_4)
            return
        }

        // 执行激励验证
        if (fragment.permissionUtils.requestFragmentStoragePermission(fragment)) {
            fragment.runSave()
            val bundle = Bundle().apply {
                putString("Source", "Save_AD")
            }
            PhotoEventTracker.logSavePopup(activity, bundle, fragment.getPageParam())
        }

        LogWriter.log(" EarnedReward to save")
    }

    override fun onAdClosed() {
        super.onAdClosed()
    }

    override fun onUserEarnedReward(i: Int, type: String) {
        super.onUserEarnedReward(i, type)
        // 添加生命周期观察者
        activity.lifecycle.addObserver(
            RewardEarnedObserver(dialog, fragment, activity)
        )
    }
}
