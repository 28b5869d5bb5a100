package com.obvinix.photo.enhancer.dynamic

import com.obvinix.photo.enhancer.R
import unnamed.AdEventListener
import unnamed.AdManager
import unnamed.Analytics

class RewardedAdCallback(private val activity: FaceDynamicSaveActivity) : AdEventListener.AdListener() {
    override fun onError(msg: String, code: Int) {
        super.onError(msg, code)
        activity.dismissLoadingDialog()
        // Ignorable ad errors still let the save go ahead, so a failed ad does not block saving.
        if (AdManager.isIgnorableError(code)) {
            if (activity.previewPlayer.isAvailable(
                    activity
                )
            ) {
                FaceDynamicSaveActivity.startSaveFromStatic(activity)
            }
            Analytics.log("FaceDynamicSaveActivity EarnedReward to save")
        } else {
            // Other errors only show a toast, and no save starts.
            activity.showToastRes(R.string.handle_error_msg_4)
        }
    }

    override fun onAdShowed() {
        super.onAdShowed()
        activity.dismissLoadingDialog()
    }

    override fun onEarnedReward(amount: Int, type: String) {
        super.onEarnedReward(amount, type)
        if (activity.previewPlayer.isAvailable(
                activity
            )
        ) {
            // The reward is marked as earned before the save starts.
            FaceDynamicSaveActivity.setRewardedAdReady(activity, true)
            FaceDynamicSaveActivity.startSaveFromStatic(activity)
        }
        Analytics.log("FaceDynamicSaveActivity EarnedReward to save")
    }
}
