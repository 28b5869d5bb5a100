/*
 * Holds a list of AI video task records for Gson to decode. Each JSON key is mapped by
 * @SerializedName onto a nullable property, so Kotlin names can differ from the keys.
 */
package com.obvinix.photo.enhancer.aiVideo.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Extending ArrayList lets a top-level JSON array decode straight into this type, one element per
 * task.
 */
class WorkData : ArrayList<WorkData.TaskAiVideoSateItem>() {
    @Keep
    data class TaskAiVideoSateItem(
        @SerializedName("create_at")
        var createAt: Long?,
        @SerializedName("res_url")
        var resUrl: String?,
        @SerializedName("status")
        var status: String?,
        @SerializedName("job_id")
        var job_id: String?,
        @SerializedName("job_type")
        var job_type: String?,
        @SerializedName("template_name")
        var templateName: String?,

        @SerializedName("queue_duration")
        var queue_duration: Long?,
        @SerializedName("ai_handle_duration")
        var ai_handle_duration: Long?,
        @SerializedName("wait_count")
        var wait_count: Int?,
        @SerializedName("wait_time")
        var wait_time: Long?,
    )
}
