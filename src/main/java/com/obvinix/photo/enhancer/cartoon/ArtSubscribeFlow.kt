/*
 * Routes a tap on an art template: subscribed users, or any call with checkAdSource true, go
 * straight to the activity's onModelClick. Everyone else is sent to the subscribe page tagged with
 * the art source, and page-open analytics are logged. When the subscribe callback reports success,
 * onModelClick runs with the activity's current model, and the paid events are logged.
 */
package com.obvinix.photo.enhancer.cartoon

import android.content.Intent
import android.os.Bundle
import unnamed.eventPointUpload

/**
 * Art-template flow — mirrors [portraitSubscribeFlow] with the art source tag
 * (`"AIStyle_AIArt_Tem"`) and the art event names.
 */
suspend fun artSubscribeFlow(
    checkAdSource: Boolean,
    self: com.obvinix.photo.enhancer.cartoon.AiPortraitDetailActivity,
    data: com.obvinix.photo.enhancer.cartoon.model.BaseModel,
    templateName: StringBuilder,
    templateKey: String
) {
    val isSubscribed = unnamed.ParamUtils.isSubscribe()
    // Either condition alone skips the paywall, so checkAdSource true lets non-subscribers
    // through.
    if (isSubscribed || checkAdSource) {
        self.onModelClick(data)
        return
    }

    // Open the subscribe page so the user can subscribe first.
    run {
        val intent = Intent(self, com.obvinix.photo.enhancer.mine.ui.SubscribeActivity::class.java)
        intent.putExtra("source", "AIStyle_AIArt_Tem")
        intent.putExtra("isCallback", true)
        intent.putExtra("tempName", templateName.toString())
        intent.putExtra("sort", unnamed.ParamUtils.getStyleId(unnamed.EnhanceType.FACE_CARTOON))
        val bundle = Bundle()
        bundle.putString("Source", "AIStyle_AIArt_Tem")
        val eventTracker = unnamed.EventTracker.instance
        eventTracker.logBundleEvent(self, "Subscribe_Page_Open_All", bundle)
        eventTracker.logEvent(self, "Subscribe_Page_AIArt", "")
        eventTracker.logEvent(self, "AIGC_Photo_Subscribe_Show", "")
        self.subLaunchUtils.launchIntent(intent) { isSuccess ->
            if (isSuccess == true && self.model != null) {
                // The model is read when the callback fires, so it can differ from data, whose
                // version is still uploaded below.
                val currentModel = self.model
                self.onModelClick(currentModel!!)
                val subscribedBundle = Bundle()
                // For example, templateKey "x" gives Template "Art_Y_x" and item_name
                // "Art_Y_x&Tab".
                subscribedBundle.putString("Template", "Art_Y_${templateKey}")
                subscribedBundle.putString("Source", "Tab")
                subscribedBundle.putString("item_name", "Art_Y_${templateKey}&Tab")
                val tracker = unnamed.EventTracker.instance
                tracker.logBundleEvent(self, "AIGC_Art_Tem_Subscribed", subscribedBundle)
                unnamed.eventPointUpload(self, "AIGC_Art_Tem_Subscribed", data.version)
                tracker.logEvent(self, "AIGC_Photo_Subscribe_Paid", "")
            }
        }
    }
}
