/*
 * Records a finished face dynamic save in history: builds one HistoryData entry from the output
 * path, the original image path and the output type, then hands it to a HistoryRepository for
 * insertion.
 */
package com.obvinix.photo.enhancer.dynamic

import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import unnamed.HistoryRepository
import unnamed.SaveType

internal fun FaceDynamicSaveActivity.historySaveCoroutine(path: String) {
    // operationType is 10 for GIF output and 9 for every other output type.
    val historyData = HistoryData(
        0,
        "test",
        imageUrl = path,
        oldImageUrl = oldImagePath,
        operationType = if (outputType == SaveType.GIF) 10 else 9,
        updatedAt = System.currentTimeMillis(),
        itemType = 3,
        state = 1
    )
    val historyRepository = HistoryRepository(RepairDataBase.getDatabase(this))
    historyRepository.insert(historyData)
}
