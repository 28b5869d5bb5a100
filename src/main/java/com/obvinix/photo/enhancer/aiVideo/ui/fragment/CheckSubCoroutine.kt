/*
 * Gates a template action behind a subscription check. The action runs at once unless the video
 * subscription notice setting equals 1 and the user is not subscribed. In that case the subscribe
 * screen opens through the fragment's result launcher and an open event is logged.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import android.content.Intent
import android.os.Bundle
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import unnamed.AppPrefs
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.ParamUtils

suspend fun checkSubCoroutine(
    doTemplateAction: () -> Unit,
    fragment: AiVideoComplexFragment,
    temp: String,
    type: Int
) {
    if (AppPrefs.instance.getVideoSubNotice() != 1) {
        doTemplateAction()
        return
    }
    // With no host activity, an unsubscribed user gets neither the subscribe screen nor the
    // action.
    if (ParamUtils.isSubscribe().not()) {
        fragment.hostActivity?.let { activity ->
            val intent = Intent(activity, SubscribeActivity::class.java).apply {
                putExtra("source", "AIStyle_AIVideo_Tem")
                putExtra("sort", ParamUtils.getStyleId(EnhanceType.AI_VIDEO_STORY))
                putExtra("isCallback", true)
                putExtra("tempName", temp)
                putExtra("aiVideoType", type)
                putExtra("isSelectFile", false)
            }
            fragment.resultLauncher.launch(intent)
            EventTracker.logBundleEvent(activity, "Subscribe_Page_Open_All", Bundle().apply {
                putString("Source", "AIStyle_AIVideo_Tem")
            })
        }
    } else {
        doTemplateAction()
    }
}
