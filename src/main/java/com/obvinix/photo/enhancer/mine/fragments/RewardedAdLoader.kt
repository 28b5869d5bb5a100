/*
 * Chooses between loading a rewarded ad and saving straight away, based on
 * AdsController.isAdBlocked for the resolved country code. When that check returns true, an ad is
 * loaded on the main thread with a RewardAdListener holding the state, fragment and activity.
 * Otherwise the save runs at once after storage permission is granted.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvinix.ads.config.AdsController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.CountryResolver
import unnamed.AdManager
import unnamed.ObservableValue
import unnamed.PhotoEventTracker

//激励广告加载
internal suspend fun rewardedAdLoader(
    activity: FragmentActivity,
    fragment: SaveAIGCFragment,
    state: ObservableValue<Boolean>
) {
    val originalIdHas = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    val testIdHas = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    val mCountryCode = CountryResolver.getCountry(activity)
    val isAdBlock = AdsController.isAdBlocked(activity, testIdHas, mCountryCode)
    if (isAdBlock) {
        withContext(Dispatchers.Main) {
            AdManager.with(activity)
                .setAdUnitId(originalIdHas)
                .setListener(RewardAdListener(state, fragment, activity))
                .load()
        }
    } else {
        // If permission is not granted, nothing is saved and no save-popup event is logged here.
        if (fragment.permissionUtils.requestFragmentStoragePermission(fragment)) {
            fragment.runSave()
            val bundle = Bundle()
            bundle.putString("Source", "Save_Default")
            PhotoEventTracker.logSavePopup(activity, bundle, fragment.getEnhanceType())
        }
    }
}
