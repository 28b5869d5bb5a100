/*
 * Starts loading a rewarded ad for the given unit id, with RewardedLoadCallback handling the
 * outcome and the save.
 */
package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.FragmentActivity
import unnamed.AdManager
import unnamed.LoadingDialog

internal suspend fun SaveCompareFragment.showRewardedAd(adUnitId: String, loading: LoadingDialog<Boolean>?, activity: FragmentActivity) {
    AdManager.with(requireActivity())
        .setAdUnitId(adUnitId)
        .setListener(RewardedLoadCallback(loading,this@showRewardedAd,activity))
        .load()
}
