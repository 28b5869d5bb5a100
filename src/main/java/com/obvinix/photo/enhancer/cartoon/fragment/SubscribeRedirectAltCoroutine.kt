/*
 * Routes a template choice. A user counted as subscribed, by stored status or by the passed flag,
 * has the model applied directly. Anyone else is sent to the subscription screen, with analytics
 * events logged first.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.ParamUtils

/**
 * Applies the chosen template for subscribers; otherwise opens the subscription page.
 */
suspend fun subscribeRedirectAltCoroutine(
    self: AIRestyleFragment,
    isSubscribe: Boolean,
    activity: FragmentActivity,
    model: BaseModel,
    tempName: StringBuilder
) {
    if (ParamUtils.isSubscribe() || isSubscribe) {
        self.selectModel(model)
    } else {
        // Extras carry the source tag, the callback flag, the template name and the face-cartoon
        // style id.
        val intent = Intent(activity, SubscribeActivity::class.java)
        intent.putExtra("source", "AIStyle_AIArt_Tem")
        intent.putExtra("isCallback", true)
        intent.putExtra("tempName", tempName.toString())
        intent.putExtra("sort", ParamUtils.getStyleId(EnhanceType.FACE_CARTOON))
        val bundle = Bundle().apply {
            putString("Source", "AIStyle_AIArt_Tem")
        }
        // The three analytics events are logged before the subscription screen opens.
        EventTracker.instance.logBundleEvent(activity, "Subscribe_Page_Open_All", bundle)
        EventTracker.instance.logEvent(activity, "Subscribe_Page_AIArt", "")
        EventTracker.instance.logEvent(activity, "AIGC_Photo_Subscribe_Show", "")

        // Launched through the fragment's uploadLauncher rather than a plain activity start, so
        // the outcome reaches that launcher's callback.
        self.uploadLauncher.launch(intent)

    }
}
