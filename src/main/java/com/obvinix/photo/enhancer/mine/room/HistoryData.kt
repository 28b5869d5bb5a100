package com.obvinix.photo.enhancer.mine.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * One finished or running work in the history list. [state] 1 marks a result not yet viewed,
 * 0 a viewed one; [itemType] 3 is a result, 1 a waiting job.
 */
@Entity(tableName = "HistoryData")
data class HistoryData(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var email: String,
    var imageUrl: String,
    var oldImageUrl: String,
    var operationType: Int,
    @ColumnInfo(name = "updated_at") var updatedAt: Long,
    var itemType: Int,
    var state: Int,
    @ColumnInfo(name = "job_Id") var jobId: String? = null,
    var templateName: String? = null,
    var waitTime: Long? = null
) : Serializable
