package com.obvinix.photo.enhancer.repair

import android.content.Intent
import android.os.Bundle
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import kotlinx.coroutines.withContext
import unnamed.DispatcherHolder
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.LogWriter
import unnamed.ParamUtils

suspend fun startRepairTask(activity: FaceRepairUploadActivity) {
    // Subscribers and users with credits start the repair. Everyone else is sent to the subscribe
    // page.
    if (ParamUtils.isSubscribe() || ParamUtils.hasCredits(activity)) {
        // The loading dialog touches views, so it is created on the main dispatcher.
        withContext(DispatcherHolder.mainDispatcher) {
            LoadingDialogBuilder.showLoadingDialog(
                activity,
                activity.progressState,
                activity.resolveImagePath(),
                EnhanceType.FACE_REPAIR
            )
        }
        // withContext returns before this call, so the dialog already holds progressState when the
        // repair starts.
        activity.uploadViewModel.uploadAnRepair(
            activity.resolveImagePath(),
            activity
        )
        LogWriter.log("repair start : " + activity.resolveImagePath())
        val params2 = Bundle().apply {
            putString("Source", "Pro Enhance_VIP")
        }
        EventTracker.logEventAllBundle(activity, "FaceRepair_Review_Click", params2)
        EventTracker.logBundleEvent(activity, "AllFunction_Review_Click", params2)
    } else {
        activity.startActivity(Intent(activity, SubscribeActivity::class.java).apply {
            // These extras mark the launch as coming from FaceRepair with proEnhance set.
            putExtra("source", "FaceRepair")
            putExtra("sort", 1)
            putExtra("proEnhance", true)
        })
        val params = Bundle().apply {
            putString("Source", "FaceRepair_ProEn")
        }
        EventTracker.logBundleEvent(activity, "Subscribe_Page_Open_ProEn", params)
        val params2 = Bundle().apply {
            putString("Source", "Pro Enhance_nonVIP")
        }
        // Both branches log the same review-click events; only the Source value tells them apart.
        EventTracker.logEventAllBundle(activity, "FaceRepair_Review_Click", params2)
        EventTracker.logBundleEvent(activity, "AllFunction_Review_Click", params2)
        val params3 = Bundle().apply {
            putString("Source", "ProEn")
        }
        EventTracker.logBundleEvent(activity, "Subscribe_Page_Open_All", params3)
    }
}
