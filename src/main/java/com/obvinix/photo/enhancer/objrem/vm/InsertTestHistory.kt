/*
 * Builds a HistoryData row with fixed values ("test", 11, 3, 1), the two image URLs and the
 * current time, and inserts it through a HistoryRepository over RepairDataBase. Each invocation
 * adds one row.
 */
package com.obvinix.photo.enhancer.objrem.vm

import android.content.Context
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import unnamed.HistoryRepository

class InsertTestHistory(
    private val imageUrl: String,
    private val oldImageUrl: String,
    private val context: Context
) : () -> Unit {

    override fun invoke() {
        val historyData = HistoryData(
            0,
            "test",
            imageUrl,
            oldImageUrl,
            11,
            System.currentTimeMillis(),
            3,
            1
        )
        HistoryRepository(
            RepairDataBase.getDatabase(context)
        ).insert(historyData)
    }
}
