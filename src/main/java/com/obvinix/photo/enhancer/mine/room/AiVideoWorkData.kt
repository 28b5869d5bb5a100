package com.obvinix.photo.enhancer.mine.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/** A submitted AI video job; [generatedVideoUrl] stays empty until the job is done. */
@Entity(tableName = "AiVideoWorkData")
data class AiVideoWorkData(
    @PrimaryKey(autoGenerate = true) var id: Int,
    @ColumnInfo(name = "job_id") var jobId: String?,
    var type: Int,
    @ColumnInfo(name = "source_video_path") var sourceVideoPath: String?,
    @ColumnInfo(name = "generated_video_url") var generatedVideoUrl: String?,
    @ColumnInfo(name = "source_image_path") var sourceImagePath: String?,
    @ColumnInfo(name = "updated_at") var updatedAt: Long,
    var width: Int,
    var height: Int,
    var margeVideoPath: String?,
    @ColumnInfo(name = "audio_url") var audioUrl: String?,
    var detail: String?,
    var shareTag: String? = null
) : Serializable
