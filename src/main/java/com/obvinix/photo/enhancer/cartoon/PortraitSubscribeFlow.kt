package com.obvinix.photo.enhancer.cartoon

import android.content.Intent
import android.os.Bundle
import unnamed.eventPointUpload

/**
 * Handles a tap on a portrait template.
 *
 *  * If the user is already subscribed (`ParamUtils.isSubscribe()`) or
 *    `checkAdSource` is `true`, the template is handed to [handleModelClick].
 *  * Otherwise a [com.obvinix.photo.enhancer.mine.ui.SubscribeActivity] Intent is
 *    built with the portrait source tag (`"AIStyle_AIPortrait_Tem"`) and launched
 *    with a callback that, when the subscription succeeded and the activity still
 *    has a current model, hands that model to [handleModelClick] and logs the
 *    subscription.
 */
suspend fun portraitSubscribeFlow(
    checkAdSource: Boolean,
    self: com.obvinix.photo.enhancer.cartoon.AiPortraitDetailActivity,
    data: com.obvinix.photo.enhancer.cartoon.model.BaseModel,
    templateName: StringBuilder,
    templateKey: String
) {
    val isSubscribed = unnamed.ParamUtils.isSubscribe()
    // Either a subscription or a true checkAdSource skips the subscribe page and handles the
    // tapped template at once.
    if (isSubscribed || checkAdSource) {
        self.onModelClick(data)
        return
    }

    // Open the subscribe page so the user can subscribe first.
    run {
        val intent = Intent(self, com.obvinix.photo.enhancer.mine.ui.SubscribeActivity::class.java)
        intent.putExtra("source", "AIStyle_AIPortrait_Tem")
        intent.putExtra("isCallback", true)
        intent.putExtra("tempName", templateName.toString())
        intent.putExtra("sort", unnamed.ParamUtils.getStyleId(unnamed.EnhanceType.FACE_CARTOON))
        val bundle = Bundle()
        bundle.putString("Source", "AIStyle_AIPortrait_Tem")
        val eventTracker = unnamed.EventTracker.instance
        // These three events are logged before launch, so they count page opens whatever the user
        // then does.
        eventTracker.logBundleEvent(self, "Subscribe_Page_Open_All", bundle)
        eventTracker.logEvent(self, "Subscribe_Page_AIPortrait", "")
        eventTracker.logEvent(self, "AIGC_Photo_Subscribe_Show", "")
        self.subLaunchUtils.launchIntent(intent) { isSuccess ->
            if (isSuccess == true && self.model != null) {
                val currentModel = self.model
                // The non-null assertion relies on the check just above, which reads the same
                // model.
                self.onModelClick(currentModel!!)
                val subscribedBundle = Bundle()
                // For a key "k" this gives Template "Portrait_Y_k" and item_name
                // "Portrait_Y_k&Tab".
                subscribedBundle.putString("Template", "Portrait_Y_${templateKey}")
                subscribedBundle.putString("Source", "Tab")
                subscribedBundle.putString("item_name", "Portrait_Y_${templateKey}&Tab")
                val tracker = unnamed.EventTracker.instance
                tracker.logBundleEvent(self, "AIGC_Portrait_Tem_Subscribed", subscribedBundle)
                // The version comes from the originally tapped template, not the model passed to
                // handleModelClick above.
                unnamed.eventPointUpload(self, "AIGC_Portrait_Tem_Subscribed", data.version)
                tracker.logEvent(self, "AIGC_Photo_Subscribe_Paid", "")
            }
        }
    }
}
