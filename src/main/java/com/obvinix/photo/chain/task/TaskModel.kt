package com.obvinix.photo.chain.task

import androidx.annotation.Keep
import unnamed.xv2

/**
 * Unlike TaskSdModel, every field here is non-null, including nested Result fields.
 */
@Keep
data class TaskModel(
    @xv2("request_file")
    val requestFile:List<String>,
    @xv2("result")
    val result:Result
) {
    @Keep
    data class Result(
        @xv2("job_id")
        val jobId: List<String>,
        @xv2("res_url")
        val resUrl: String,
        @xv2("status")
        val status: String,
    )


}
