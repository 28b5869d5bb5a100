/*
 * Logs two analytics events for a chosen AI video template: AIGC_Video_Selected with a template
 * label and the source path, then AIGC_Video_Crop_Show with source Video. A null context returns
 * from the whole function, not just the let block.
 */
package com.obvinix.photo.enhancer.picker.fragment

import android.os.Bundle
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import unnamed.AppState
import unnamed.EnhanceType
import unnamed.EventTracker

suspend fun aiVideoTrackingCoroutine(photoPickerFragment: PhotoPickerFragment, data: AiVideoMaterialDetailData?) {
    photoPickerFragment.let {
        EventTracker.logBundleEvent(
            it.context ?: return,
            "AIGC_Video_Selected",
            Bundle().apply {
                // Media types other than story, dance or restyle also map to Deforum.
                val text = if (it.mediaType == EnhanceType.AI_VIDEO_STORY.ordinal) "Deforum" else if (it.mediaType == EnhanceType.AI_VIDEO_DANCE.ordinal) "Dance" else if (it.mediaType == EnhanceType.AI_VIDEO_RESTYLE.ordinal) "Style" else "Deforum"

                // For a dance template whose English title is " Neon Night", trimming and
                // replacing spaces gives Dance_Neon_Night; a null anywhere in the chain gives
                // Dance_TemplateEmpty.
                putString("Template",
                    text+"_"+
                            (data?.title?.translate?.en?.trim()?.replace(" ","_")?:"TemplateEmpty")
                )
                putString("Source",AppState.tempPath)
            }
        )

          EventTracker.logBundleEvent(
            it.context ?:return,
            "AIGC_Video_Crop_Show",
            Bundle().apply {
                putString("Source","Video")
            })
    }
}
