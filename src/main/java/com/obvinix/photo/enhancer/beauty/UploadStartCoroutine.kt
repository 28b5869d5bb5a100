package com.obvinix.photo.enhancer.beauty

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

/**
 * Subscribers or users with credits upload; everyone else goes to the subscribe page.
 */
internal suspend fun uploadStartCoroutine(activity: BeautyUploadActivity) {
    if (ParamUtils.isSubscribe() || ParamUtils.hasCredits(activity)) {
        // The loading dialog is shown on mainScheduler first; the upload then runs in the caller's
        // context.
        withContext(DispatcherHolder.mainDispatcher) {
            LoadingDialogBuilder.showLoadingDialog(activity, activity.stateLiveData, activity.imagePath, EnhanceType.AUTO_BEAUTY)
        }
        activity.uploadViewModel.uploadAnRepair(activity.imagePath, activity)
        LogWriter.logMessage("beauty start : " + activity.imagePath)

        val bundle = Bundle()
        // Uses the same event names as the other branch; only the Source value differs.
        bundle.putString("Source", "Pro Enhance_VIP")
        EventTracker.logEventAllBundle(activity, "Beauty_Review_Click", bundle)
        EventTracker.logBundleEvent(activity, "AllFunction_Review_Click", bundle)
        return
    }
    val intent = Intent(activity, SubscribeActivity::class.java)
    intent.putExtra("source", "Beauty")
    intent.putExtra("sort", 2)
    intent.putExtra("proEnhance", true)
    activity.startActivity(intent)

    // Two page-open events are logged, each with its own Source value.
    val bundle1 = Bundle()
    bundle1.putString("Source", "Beauty_ProEn")
    EventTracker.logBundleEvent(activity, "Subscribe_Page_Open_ProEn", bundle1)
    val bundle2 = Bundle()
    bundle2.putString("Source", "Pro Enhance_nonVIP")
    EventTracker.logEventAllBundle(activity, "Beauty_Review_Click", bundle2)
    EventTracker.logBundleEvent(activity, "AllFunction_Review_Click", bundle2)
    val bundle3 = Bundle()
    bundle3.putString("Source", "ProEn")
    EventTracker.logBundleEvent(activity, "Subscribe_Page_Open_All", bundle3)
}
