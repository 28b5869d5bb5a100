/*
 * Applies a portrait template right away for subscribers; otherwise it opens the subscription
 * screen and applies the template only after a purchase. For non-subscribers, the intent carries
 * the portrait source tag, the template name built in builder and a style id, and three analytics
 * events are logged before the screen opens. The activity's subLaunchUtils launches the intent and
 * calls back when the screen returns. The callback runs in the fragment's lifecycle scope, checks
 * the subscription again, applies the fragment's currently selected model and logs portrait
 * subscribed events tagged with s.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.ParamUtils
import unnamed.eventPointUpload

suspend fun PortraitSubscribeCoroutine(
    fragment: AiPortraitFragment,
    model: BaseModel,
    activity: FragmentActivity,
    builder: StringBuilder,
    s: String
) {
    if (ParamUtils.isSubscribe()) {
        fragment.onTemplateSelected(model)
    } else {
        val sub = Intent(activity, SubscribeActivity::class.java)
        sub.putExtra("source", "AIStyle_AIPortrait_Tem")
        sub.putExtra("isCallback", true)
        sub.putExtra("tempName", builder.toString())
        sub.putExtra("sort", ParamUtils.getStyleId(EnhanceType.FACE_CARTOON))

        val bundleSub = Bundle()
        bundleSub.putString("Source", "AIStyle_AIPortrait_Tem")
        EventTracker.logBundleEvent(activity, "Subscribe_Page_Open_All", bundleSub)
        EventTracker.logEvent(activity, "Subscribe_Page_AIPortrait", "")
        EventTracker.logEvent(activity, "AIGC_Photo_Subscribe_Show", "")

        // The cast throws ClassCastException when the activity is not a BaseActivityVBind.
        val subUtils = (activity as BaseActivityVBind<*>).subLaunchUtils
        // The template is applied only when the subscription is active and a model is still selected
        subUtils.launchIntent(sub) { loadVip -> fragment.lifecycleScope.launch {
            // If the user leaves the subscription screen without subscribing, no template is
            // applied and nothing is logged.
            if (!ParamUtils.isSubscribe()) return@launch
            fragment.selectedModel?.let { model1 ->
                fragment.onTemplateSelected(model1)
                fragment.hostActivity?.let { host ->
                    val bundle = Bundle()
                    bundle.putString("Template", "Portrait_Y_$s")
                    bundle.putString("Source", "Tab")
                    bundle.putString("item_name", "Portrait_Y_$s&Tab")
                    EventTracker.logBundleEvent(host, "AIGC_Portrait_Tem_Subscribed", bundle)
                    eventPointUpload(host, "AIGC_Portrait_Tem_Subscribed", model.version)
                    EventTracker.logEvent(host, "AIGC_Photo_Subscribe_Paid", "")
                }
            }
        } }
    }
}
