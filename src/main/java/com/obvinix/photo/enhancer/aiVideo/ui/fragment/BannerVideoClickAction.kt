/*
 * Builds the click handler for a banner template. When invoked, it logs the template click in a
 * coroutine on the fragment's lifecycle scope, plus a dance-open event for function type 7. It
 * then hides the host loading view and opens the template preview screen with the material data
 * and the selected index.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.aiVideo.ui.activity.TempPreViewActivity
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIVideoComplexMaterialData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import unnamed.AppState
import unnamed.ConfigMapper
import unnamed.EventTracker
import unnamed.checkIntent
import unnamed.eventPointUpload
import unnamed.pair
import unnamed.putPair

fun bannerVideoClickAction(
    fragment: AiVideoComplexFragment,
    temp: String,
    materList: MutableList<AiVideoMaterialDetailData>,
    selectInex: Ref.IntRef,
    requireActivity: FragmentActivity,
    dataBean: AIVideoComplexMaterialData
): () -> Unit = {
    fragment.hostActivity?.let { activity ->
        fragment.lifecycleScope.launch {
            // The launched logging is not awaited, so the preview screen may open before these
            // events are sent.
            val bundle = Bundle()
            bundle.putString("Template", temp)
            bundle.putString("Source", AppState.tempPath)
            EventTracker.logBundleEvent(activity, "AIGC_Video_Tem_Clk", bundle)
            // The index is read from the shared IntRef when the handler runs, so it reflects the
            // latest selection rather than the one at creation.
            eventPointUpload(
                activity,
                "AIGC_Video_Tem_Clk",
                materList[selectInex.element].sid
            )
            if (ConfigMapper.parseFunType(materList[selectInex.element].config) == 7) {
                EventTracker.logBundleEvent(requireActivity, "AIGC_Video_Dance_Open", Bundle().apply {
                    putString("Source", AppState.tempPath)
                })
            }
        }
    }
    fragment.dismissHostLoading()
    requireActivity.startActivity(checkIntent(Intent(fragment.requireActivity(), TempPreViewActivity::class.java)).apply {
        putPair("EXT_ALL_AI_VIDEO_TEMP" pair dataBean)
        putPair("EXT_ALL_AI_VIDEO_TEMP_INDEX" pair selectInex.element)
        putPair("face" pair false)
    })
}
