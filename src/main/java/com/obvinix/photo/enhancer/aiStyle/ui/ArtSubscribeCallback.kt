/*
 * Builds the callback for a subscribed art template: it opens the photo picker for the chosen
 * model and detail JSON, then logs the subscription under an Art_Y_ template name with Tab as the
 * source.
 */
package com.obvinix.photo.enhancer.aiStyle.ui

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import unnamed.EventTracker
import unnamed.eventPointUpload

/**
 * The Boolean argument is ignored, and a null sourceId is uploaded as null.
 */
private fun AiCombinedFunFragment.artSubscribeCallback(
    hostActivity: FragmentActivity,
    selectedModel: BaseModel,
    detailJson: String,
    templateName: String,
): (Boolean) -> Unit = {
    openPhotoPicker(selectedModel, detailJson)
    val bundle = Bundle()
    bundle.putString("Template", "Art_Y_$templateName")
    bundle.putString("Source", "Tab")
    bundle.putString("item_name", "Art_Y_$templateName&Tab")
    EventTracker.logBundleEvent(hostActivity, "AIGC_Art_Tem_Subscribed", bundle)
    eventPointUpload(hostActivity, "AIGC_Art_Tem_Subscribed", selectedModel.sourceId?.toString())
    EventTracker.logEvent(hostActivity, "AIGC_Photo_Subscribe_Paid", "")
}
