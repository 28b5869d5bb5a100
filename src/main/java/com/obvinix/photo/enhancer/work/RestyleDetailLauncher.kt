/*
 * Starts AiVideoSaveActivity for a restyle job with the job id, the template name as title, the
 * given sid and the restyle type, then logs a details-page event.
 */
package com.obvinix.photo.enhancer.work

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.aiVideo.ui.activity.AiVideoSaveActivity
import com.obvinix.photo.enhancer.mine.room.HistoryData
import unnamed.EnhanceType
import unnamed.EventTracker

/** 跳转风格编辑（restyle）视频详情页 */
fun restyleDetailLauncher(
    fragment: WorksFragment,
    activity: FragmentActivity,
    data: HistoryData,
    sid: String?
) {
    val intent = Intent(fragment.requireActivity(), AiVideoSaveActivity::class.java).apply {
        putExtra("EXT_JOB_ID", data.jobId)
        putExtra("title", data.templateName)
        putExtra("sid", sid)
        // Sent as an ordinal, so reordering EnhanceType changes the value passed.
        putExtra("type", EnhanceType.AI_VIDEO_RESTYLE.ordinal)
    }
    fragment.startActivity(intent)
    EventTracker.logEvent(activity, "Work_Page_Details_Page", "")
}
