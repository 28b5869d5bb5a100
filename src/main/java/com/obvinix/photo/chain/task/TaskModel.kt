/*
 * Gson maps the request files and a nested result, holding job ids, a result URL and a status,
 * into these kept records.
 */
package com.obvinix.photo.chain.task

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TaskModel(
    @SerializedName("request_file")
    val requestFile:List<String>,
    @SerializedName("result")
    val result:Result
) {
    /**
     * This Result holds a list of job ids, unlike the single id in TaskSdModel.
     */
    @Keep
    data class Result(
        @SerializedName("job_id")
        val jobId: List<String>,
        @SerializedName("res_url")
        val resUrl: String,
        @SerializedName("status")
        val status: String,
    )


}
