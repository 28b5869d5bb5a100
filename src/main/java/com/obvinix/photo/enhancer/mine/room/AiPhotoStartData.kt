package com.obvinix.photo.enhancer.mine.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A starred (favourite) AI photo template: [detail] holds the template's JSON. */
@Entity(tableName = "AiPhotoStartData")
data class AiPhotoStartData(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var detail: String?,
    @ColumnInfo(name = "template_id") var templateId: String,
    @ColumnInfo(name = "updated_at") var updatedAt: Long
)
