/*
 * Gates an AI video template behind a subscription. onSubscribed runs at once when the video
 * subscription notice setting is not 1 or the user is already subscribed. Otherwise the subscribe
 * page opens with the template details, and onSubscribed and the subscribed events run from its
 * launch callback.
 */
package com.obvinix.photo.enhancer.aiStyle.ui

import android.content.Intent
import android.os.Bundle
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import unnamed.AppPrefs
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.ParamUtils
import unnamed.eventPointUpload

private suspend fun AiCombinedFunFragment.checkSubCoroutine(
    onSubscribed: () -> Unit,
    tempName: String,
    aiVideoType: Int,
    sourceId: String,
) {
    if (AppPrefs.instance.getVideoSubNotice() != 1 || ParamUtils.isSubscribe()) {
        onSubscribed()
    } else {
        // With no attached activity nothing happens and onSubscribed is never called. An activity
        // that is not a BaseActivityVBind makes the cast below throw.
        activity?.let { hostActivity ->
            val intent = Intent(hostActivity, SubscribeActivity::class.java)
            intent.putExtra("source", "AIStyle_AIVideo_Tem")
            intent.putExtra("sort", ParamUtils.getStyleId(EnhanceType.AI_VIDEO_STORY))
            intent.putExtra("isCallback", true)
            intent.putExtra("tempName", tempName)
            intent.putExtra("aiVideoType", aiVideoType)
            intent.putExtra("isSelectFile", false)
            (hostActivity as BaseActivityVBind<*>).subLaunchUtils.launchIntent(intent) {
                // onSubscribed runs before the subscription events are logged.
                onSubscribed()
                val bundle = Bundle()
                bundle.putString("Template", tempName)
                bundle.putString("Source", "AIStyle_AIVideo_Tem")
                EventTracker.logBundleEvent(hostActivity, "AIGC_Video_Subscribed", bundle)
                eventPointUpload(hostActivity, "AIGC_Video_Subscribed", sourceId)
            }
            // This event is logged right after the launch, whatever the page later returns.
            EventTracker.logBundleEvent(hostActivity, "Subscribe_Page_Open_All", Bundle().apply {
                putString("Source", "AIStyle_AIVideo_Tem")
            })
        }
    }
}
