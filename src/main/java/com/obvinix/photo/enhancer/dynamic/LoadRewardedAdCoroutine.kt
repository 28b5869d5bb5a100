/*
 * Shows a loading indicator, then loads a rewarded ad whose events go to RewardedAdCallback, which
 * later dismisses that indicator.
 */
package com.obvinix.photo.enhancer.dynamic

import unnamed.AdManager

suspend fun loadRewardedAdCoroutine(activity: FaceDynamicSaveActivity) {
    activity.showDefaultLoading()
    val builder = AdManager.with(
        activity
    ).setAdUnitId("ca-app-pub-0000000000000000/0000000000")
    builder.setListener(RewardedAdCallback(activity)).load()
}
