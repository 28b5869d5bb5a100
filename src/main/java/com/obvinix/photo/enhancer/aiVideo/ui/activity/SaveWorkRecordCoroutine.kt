/*
 * Records a generation job. It sets the poll view model's current job id, inserts a work row into
 * the Room database with the material detail serialized as JSON, and then calls sendStatusCodes on
 * the main thread.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import com.obvinix.photo.enhancer.mine.room.AiVideoWorkData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.JsonHelper

/**
 * 保存工作记录
 */
internal suspend fun VideoEditActivity.saveWorkRecord(itemName: String) {
    aiPollVM.setCurrentJobId(itemName)

    val db = RepairDataBase.getDatabase(this)

    // 保存工作记录
    val json = JsonHelper.gson.toJson(materialDetail, AiVideoMaterialDetailData::class.java)
    // selectedCrop and materialDetail must be non-null, or a !! throws before anything is written.
    val w = selectedCrop!!.width
    val h = selectedCrop!!.height

    val data = AiVideoWorkData(
        id = 0,
        jobId = itemName,
        type = 1,
        sourceVideoPath = croppedVideoPath,
        generatedVideoUrl = "",
        sourceImagePath = lastFrameMiniPath,
        updatedAt = System.currentTimeMillis(),
        width = w,
        height = h,
        margeVideoPath = "",
        audioUrl = materialDetail!!.fileUrl,
        detail = json
    )
    db.aiVideoWorkDao().insert(data)

    // sendStatusCodes runs only after insert returns, so it comes after the record is written.
    withContext(Dispatchers.Main) {
        this@saveWorkRecord.sendStatusCodes()
    }
}
