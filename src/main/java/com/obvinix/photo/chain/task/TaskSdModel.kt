/*
 * Gson maps request and response file lists and a nested result into these kept records, and every
 * field may be null.
 */
package com.obvinix.photo.chain.task

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TaskSdModel(
    @SerializedName("request_file")
    var requestFile:List<String>?,
    @SerializedName("response_file")
    var responseFile:List<String>?,
    @SerializedName("result")
    var result: Result?,
) {
    /**
     * Result carries a single job id, an NSFW flag and two durations held as Long.
     */
    @Keep
    data class Result (
        @SerializedName("job_id")
        var jobId: String?,
        @SerializedName("is_nsfw")

        var is_nsfw: Boolean?,
        @SerializedName("queue_duration")
        var queue_duration: Long?,
        @SerializedName("ai_handle_duration")
        var ai_handle_duration: Long?



    )


}
