/*
 * Starts AiVideoSaveActivity for a story job with the job id, the template name as title, the
 * given sid and the story type, then logs a details-page event.
 */
package com.obvinix.photo.enhancer.work

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.aiVideo.ui.activity.AiVideoSaveActivity
import com.obvinix.photo.enhancer.mine.room.HistoryData
import unnamed.EnhanceType
import unnamed.EventTracker

/** 跳转故事生成视频详情页 */
fun storyDetailLauncher(
    fragment: WorksFragment,
    activity: FragmentActivity,
    data: HistoryData,
    sid: String?
) {
    val intent = Intent(fragment.requireActivity(), AiVideoSaveActivity::class.java).apply {
        putExtra("EXT_JOB_ID", data.jobId)
        putExtra("title", data.templateName)
        putExtra("sid", sid)
        // Passed as an ordinal, so reordering EnhanceType changes this value.
        putExtra("type", EnhanceType.AI_VIDEO_STORY.ordinal)
    }
    fragment.startActivity(intent)
    EventTracker.logEvent(activity, "Work_Page_Details_Page", "")
}
