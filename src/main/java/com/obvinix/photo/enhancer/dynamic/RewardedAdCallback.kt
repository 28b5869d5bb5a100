/*
 * Reacts to rewarded-ad events for the save screen. A load failure or the ad being shown closes
 * the loading dialog opened before the load. A save only runs after a permission check, either
 * when the reward is earned or when the load error still allows the user to go on.
 */
package com.obvinix.photo.enhancer.dynamic

import com.obvinix.photo.enhancer.R
import unnamed.AdEventListener
import unnamed.AdManager
import unnamed.Analytics

class RewardedAdCallback(private val activity: FaceDynamicSaveActivity) : AdEventListener.AdListener() {
    override fun onAdLoadFailed(msg: String, code: Int) {
        super.onAdLoadFailed(msg, code)
        activity.dismissLoadingDialog()
        // Some load error codes still let the user save without watching an ad, while the others
        // end with an error toast.
        if (AdManager.canProceedAfterLoadError(code)) {
            if (unnamed.PermissionHelper.checkPermission(
                    activity
                )
            ) {
                activity.save()
            }
            Analytics.log("FaceDynamicSaveActivity EarnedReward to save")
        } else {
            activity.showToastRes(R.string.handle_error_msg_4)
        }
    }

    override fun onAdShown() {
        super.onAdShown()
        activity.dismissLoadingDialog()
    }

    override fun onUserEarnedReward(amount: Int, type: String) {
        super.onUserEarnedReward(amount, type)
        if (unnamed.PermissionHelper.checkPermission(
                activity
            )
        ) {
            activity.rewardedAdReady = true
            activity.save()
        }
        Analytics.log("FaceDynamicSaveActivity EarnedReward to save")
    }
}
