package com.obvinix.photo.enhancer.aiVideo.ui.activity

import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.mine.room.AiVideoWorkData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import kotlinx.coroutines.withContext
import unnamed.DispatcherHolder
import unnamed.gson

suspend fun VideoEditActivity.saveWorkRecordJob(pollId: String) {
    aiPollVM.setCurrentJobId(pollId)
    val dao = RepairDataBase.getDatabase(this@saveWorkRecordJob).aiVideoWorkDao()
    val materialDetailJson = materialDetail?.let { gson.toJson(it, AiVideoMaterialDetailData::class.java) }
    val path = croppedVideoPath
    val thumbnail = lastFrameMiniPath
    val createTime = System.currentTimeMillis()
    // selectedCrop must be non-null here; otherwise this throws after the poll status update and
    // before any row is inserted. The enhancer comes without a template, so its work has no detail.
    val videoWidth = selectedCrop!!.width
    val videoHeight = selectedCrop!!.height
    val data = AiVideoWorkData(
        0,
        pollId,
        -1, path, "", thumbnail, createTime, videoWidth, videoHeight, "", materialDetail?.fileUrl,
        materialDetailJson
    )
    dao.insert(data)
    // Progress updates run on the main dispatcher, and only after the insert returns.
    withContext(DispatcherHolder.mainDispatcher) {
        waitTime.update(10002)
        waitTime.update(10003)
    }
}
