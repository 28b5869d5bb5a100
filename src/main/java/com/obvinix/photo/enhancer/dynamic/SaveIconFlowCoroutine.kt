/*
 * Shows the save popup for the face dynamic result, with separate GIF and MP4 handlers chosen
 * after reading the subscription state. The MP4 handler sets outputType to VideoNoWater, then
 * either saves for VIP users or loads rewarded ads for the others, and logs its events.
 */
package com.obvinix.photo.enhancer.dynamic

import android.os.Bundle
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import unnamed.AppState
import unnamed.DispatcherHolder
import unnamed.EventTracker
import unnamed.ParamUtils
import unnamed.SaveType

internal suspend fun FaceDynamicSaveActivity.saveIconFlowCoroutine() {
    // flowOn moves only the subscription check to the default dispatcher; the popup is built in
    // the collector, on the caller's context.
    flow<Boolean> {
        emit(ParamUtils.isSubscribe())
    }.flowOn(DispatcherHolder.defaultDispatcher)
        .collect { isVip ->
            DialogBuilder.showFaceDynamicSavePopup(
                this@saveIconFlowCoroutine,
                binding.saveIcon,
                isVip,
                gifSave = SaveGifPopupCallback(this@saveIconFlowCoroutine),
                mp4Save = {
                    it.dismiss()
                    outputType = SaveType.VideoNoWater
                    if (isVip) {
                        // Saving and the VIP save event happen only when requestStoragePermission
                        // returns true; otherwise nothing is saved in this call.
                        if (permissionUtils.requestStoragePermission(this@saveIconFlowCoroutine)) {
                            save()
                            EventTracker.logBundleEvent(
                                this@saveIconFlowCoroutine,
                                "AllFunction_Photo_Save_Pop",
                                Bundle().apply { putString("Source", "Save_VIP") }
                            )
                        }
                    } else {
                        // The tracking calls below run in both branches, whether or not anything
                        // was saved.
                        loadRewardedAds()
                    }
                    EventTracker.logEventAllBundle(
                        this@saveIconFlowCoroutine,
                        "Dynamic_Save",
                        Bundle().apply {
                            putString("Source", "Video")
                            putString("Source", AppState.clipState.text)
                        }
                    )
                    EventTracker.logBundleEvent(
                        this@saveIconFlowCoroutine,
                        "AllFunction_Photo_Save",
                        Bundle().apply { putString("Source", "Video") }
                    )
                    trackFirstComplete(2)
                })
        }
}
