/*
 * Reads the current template's favourite record from the Room database, then applies it to the
 * title-bar button on the main dispatcher through updateStartState.
 */
package com.obvinix.photo.enhancer.mine.fragments

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.obvinix.photo.enhancer.mine.room.RepairDataBase

internal suspend fun SaveAIGCFragment.observeStartState() {
    // 获取数据库实例
    val activity = hostActivity ?: return
    val dataDao = RepairDataBase.getDatabase(activity).aiPhotoStartDao()
    // 根据模板ID查询数据（直接在协程中获取结果）
    val existData = dataDao.getByTemplateId(getTemplateId()!!)
    withContext(Dispatchers.Main) {
        updateStartState(existData)
    }
}
