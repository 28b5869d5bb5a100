/*
 * Logs analytics for a tapped history template: a click event with the template name and source
 * path, a sid upload for the selected item, and a dance-open event when that item's config parses
 * to function type 7.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import unnamed.AppState
import unnamed.ConfigMapper
import unnamed.EventTracker
import unnamed.eventPointUpload

fun tempItemClickCoroutine(
    temp: String,
    requireActivity: FragmentActivity,
    historyTemps: MutableList<AiVideoMaterialDetailData>,
    fragment: AiVideoComplexFragment,
    activity: FragmentActivity
) {
    Bundle().apply {
        putString("Template", temp)
        putString("Source", AppState.tempPath)
        EventTracker.logBundleEvent(requireActivity, "AIGC_Video_Tem_Clk", this)
    }
    // Requires the fragment's selectedIndex to be set and within historyTemps, otherwise the list
    // read throws.
    eventPointUpload(
        requireActivity, "AIGC_Video_Tem_Clk",
        historyTemps[fragment.selectedIndex!!].sid
    )
    if (ConfigMapper.parseFunType(historyTemps[fragment.selectedIndex!!].config) == 7) {
        Bundle().apply {
            putString("Source", AppState.tempPath)
            EventTracker.logBundleEvent(activity, "AIGC_Video_Dance_Open", this)
        }
    }
}
