package com.obvinix.photo.enhancer.picker.fragment

import android.os.Bundle
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import unnamed.AppState
import unnamed.EventTracker
import unnamed.eventPointUpload

class AiVideoSubscribeCallback(
    private val template: String,
    private val fragment: PhotoPickerFragment,
    private val data: AiVideoMaterialDetailData?,
) : (Boolean) -> Unit {

    override fun invoke(ok: Boolean) {
        reportSubscribed(ok)
    }

    private fun reportSubscribed(ok: Boolean) {
        // A null context returns before any event is logged, so the adapter click below is also
        // skipped.
        EventTracker.logBundleEvent(
            fragment.context ?: return,
            "AIGC_Video_Subscribed",
            Bundle().apply {
                putString("Template", template)
                // Source records the current temp path from AppState.
                putString("Source", AppState.tempPath)
            },
        )
        (fragment.context ?: return).eventPointUpload("AIGC_Video_Subscribed", data?.sid)
        // Runs after both events are recorded, whatever ok is.
        fragment.photoAdapter?.performClick()
    }
}
