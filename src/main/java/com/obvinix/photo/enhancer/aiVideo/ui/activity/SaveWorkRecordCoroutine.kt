package com.obvinix.photo.enhancer.aiVideo.ui.activity

import com.obvinix.photo.enhancer.mine.room.AiVideoWorkData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A crop must be selected before this runs, or the !! reads throw. The insert runs on the caller's
 * dispatcher; only the progress updates move to Main.
 */
internal suspend fun saveWorkRecordCoroutine(activity: VideoEditActivity, itemName: String) {
    activity.aiPollVM.startPoll(itemName)
    val aiVideoWorkRecord = AiVideoWorkData(
        0,
        itemName,
        -1,
        activity.getOutputVideoPath(),
        "",
        activity.getLastFrameMiniSize(),
        System.currentTimeMillis(),
        activity.getSelectedCrop()!!.width,
        activity.getSelectedCrop()!!.height,
        "",
        "",
        ""
    )
    RepairDataBase.getDatabase(activity).aiVideoWorkDao().insert(aiVideoWorkRecord)
    // Progress views are touched on the main thread, with 10002 always sent before 10003.
    withContext(Dispatchers.Main) {
        activity.getProgress().update(10002)
        activity.getProgress().update(10003)
    }
}
