package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.FragmentActivity
import com.obvinix.ads.config.AdsController
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.CountryResolver
import unnamed.ObservableValue
import unnamed.ParamUtils

/**
 * Shows the save dialog on the main thread.
 *
 * Non-subscribers for whom the ad check passes get the no-save dialog;
 * all other users get the dialog with the VIP action.
 */
internal suspend fun SaveCompareFragment.SaveAdFlow(activity: FragmentActivity, fragment: SaveCompareFragment) {
    val rewardUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    // Subscribers skip the area and ad lookup and always get the dialog with the VIP action.
    if (!ParamUtils.isSubscribe()) {
        val areaCode = CountryResolver.getAreaCode(activity)
        val isAdBlocked = AdsController.isAdBlocked(activity, rewardUnitId, areaCode)
        if (isAdBlocked) {
            // Dialogs are shown on the main dispatcher because this suspend function may be called
            // off the main thread.
            withContext(Dispatchers.Main) {
                // The save callback must already be set; the `!!` throws if it is null.
                DialogBuilder.showVipNoSaveDialog(requireActivity()) { onSaveCallback!!(ObservableValue(false)) }
            }
        } else {
            withContext(Dispatchers.Main) {
                DialogBuilder.showVipNoSaveDialog(requireActivity(), OpenVipAction(fragment, activity))
            }
        }
    } else {
        withContext(Dispatchers.Main) {
            DialogBuilder.showVipNoSaveDialog(requireActivity(), OpenVipAction(fragment, activity))
        }
    }
}
