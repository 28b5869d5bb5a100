/*
 * Decides how a save request goes ahead. Subscribers save directly once the save guard passes, and
 * a VIP-source save event is logged. Everyone else has to go through a rewarded ad first.
 */
package com.obvinix.photo.enhancer.dynamic

import android.os.Bundle
import unnamed.Analytics2
import unnamed.ParamUtils

suspend fun checkSaveRewardCoroutine(activity: FaceDynamicSaveActivity) {
    if (ParamUtils.isSubscribe()) {
        if (activity.saveGuard().check(
                activity
            )
        ) {
            activity.save()
            val bundle = Bundle()
            bundle.putString("Source", "Save_VIP")
            Analytics2.logBundleEvent(
                activity,
                "AllFunction_Photo_Save_Pop",
                bundle
            )
        }
        // Subscribers stop here even when the guard fails, so they never reach the ad load.
        return
    }
    activity.loadRewardedAds()
}
