package com.obvinix.photo.enhancer.mine.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvinix.ads.config.AdsController
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.CountryResolver
import unnamed.EventTracker
import unnamed.PhotoEventTracker
import unnamed.ParamUtils
import unnamed.PermissionHelper

/**
 * Runs the save flow.
 *
 * Subscribers save and get the VIP events logged; for other users the
 * guide tooltip is shown when the ad check passes, otherwise the default
 * save event is logged.
 */
internal suspend fun SaveCompareFragment.VipSaveFlow(fragment: SaveCompareFragment, activity: FragmentActivity) {
    val rewardUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    if (ParamUtils.isSubscribe()) {
        // Subscribers save only once the storage permission is granted; the effect and completion events
        // below are logged either way.
        if (PermissionHelper.checkPermission(requireActivity())) {
            reportSaveResult()
            val bundle = Bundle()
            bundle.putString("Source", "Save_VIP")
            PhotoEventTracker.logSavePopup(activity, bundle, handlerType)
        }
        val bundle2 = Bundle()
        // Any enhance type other than "BASE" is reported as "V2".
        if (binding.incTitleBar.enhanceSelect.type == "BASE") {
            bundle2.putString("Source", "Base")
        } else {
            bundle2.putString("Source", "V2")
        }
        EventTracker.logBundleEvent(activity, "Facerepair_Effect_VIP_Apply", bundle2)

        // Both branches log this completion event with the same value 2, after their own events.
        PhotoEventTracker.logFirstEvent(2, activity, handlerType)
    } else {
        val areaCode = CountryResolver.getAreaCode(activity)
        val isAdBlocked = AdsController.isAdBlocked(activity, rewardUnitId, areaCode)
        // The guide tooltip needs the main thread, and both dialog callbacks must be non-null
        // here.
        if (isAdBlocked) {
            withContext(Dispatchers.Main) {
                DialogBuilder.showNoVipSaveGuide(
                    requireActivity(),
                    binding.incTitleBar.saveIcon,
                    R.id.content_layout,
                    onSaveCallback!!,
                    isAdFree,
                    onVipClick!!
                )
            }
        } else {
            // When the ad check fails, nothing is saved or shown; only the default save event is
            // logged.
            val bundle = Bundle()
            bundle.putString("Source", "Save_Default")
            PhotoEventTracker.logSavePopup(activity, bundle, handlerType)
        }
        PhotoEventTracker.logFirstEvent(2, activity, handlerType)
    }
}
