/*
 * Listens to a rewarded-ad load started by showRewardedAd. A load failure completes the loading
 * dialog with false, then either saves at once when AdManager accepts the error code or shows an
 * error toast. An earned reward instead hands the save to an EarnedRewardObserver, which acts on
 * the next resume.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.R
import unnamed.AdEventListener
import unnamed.AdManager
import unnamed.LoadingDialog
import unnamed.LogWriter
import unnamed.PermissionHelper
import unnamed.PhotoEventTracker

// 广告加载回调
 class RewardedLoadCallback(private val loading: LoadingDialog<Boolean>?, private val fragment: SaveCompareFragment, private val activity: FragmentActivity) : AdEventListener.AdListener() {
    override fun onAdLoadFailed(error: String, code: Int) {
        super.onAdLoadFailed(error, code)
        loading?.complete(false)
        // Accepted errors do not block the user: the save still goes ahead and is tracked as
        // Save_AD.
        if (AdManager.canProceedAfterLoadError(code)) {
            if (PermissionHelper.checkPermission(fragment.requireActivity())) {
                fragment.reportSaveResult()
                Bundle().let {
                    it.putString("Source", "Save_AD")
                    PhotoEventTracker.logSavePopup(activity, it, fragment.handlerType)
                }
            }
            // This is logged for every accepted error, even when the permission check fails.
            LogWriter.append("SaveCompareFragment EarnedReward to save")
        } else {
            fragment.showToastRes(R.string.handle_error_msg_4)
        }
    }

    /**
     * A finished load alone triggers nothing here; the save waits for the reward.
     */
    override fun onAdLoaded() {
        super.onAdLoaded()
    }

    override fun onUserEarnedReward(rewardItemAmount: Int, rewardItemName: String) {
        super.onUserEarnedReward(rewardItemAmount, rewardItemName)
        // The loading dialog is not completed here; the observer completes it with true on its
        // first lifecycle event.
        fragment.requireActivity()
            .lifecycle
            .addObserver(EarnedRewardObserver(loading, fragment,activity))
    }
}
