/*
 * Decides how a save proceeds. When AdsController.isAdBlocked is true for the local unit and
 * resolved country, a rewarded ad is loaded; otherwise the save goes ahead directly.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvinix.ads.config.AdsController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.CountryResolver
import unnamed.LoadingDialog
import unnamed.PermissionHelper
import unnamed.PhotoEventTracker

internal suspend fun SaveCompareFragment.loadRewardedAds(activity: FragmentActivity, loading: LoadingDialog<Boolean>?) {
    val localAdUnitId = "ca-app-pub-0000000000000000/0000000000"
    val remoteAdUnitId = "ca-app-pub-0000000000000000/0000000000"

    // The country comes from CountryResolver for this activity.
    if (AdsController.isAdBlocked(activity, localAdUnitId, CountryResolver.resolve(activity))) {
        // The ad path switches to Dispatchers.Main before loading, so callers may run this on any
        // dispatcher.
        withContext(Dispatchers.Main) {
            // The load uses the remote unit id, not the one passed to the check.
            showRewardedAd(remoteAdUnitId, loading, activity)
        }
    } else {
        // Otherwise the picture is saved and the save pop is tracked as Save_Default, but only
        // once the storage permission is granted.
        if (PermissionHelper.checkPermission(requireActivity())) {
            reportSaveResult()
            Bundle().let {
                it.putString("Source", "Save_Default")
                PhotoEventTracker.logSavePopup(activity, it, handlerType)
            }
        }
    }
}
