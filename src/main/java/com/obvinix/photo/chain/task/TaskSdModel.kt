package com.obvinix.photo.chain.task

import androidx.annotation.Keep
import unnamed.xv2

/**
 * Every field is nullable and mutable, so partly filled instances are possible.
 */
@Keep
data class TaskSdModel(
    @xv2("request_file")
    var requestFile:List<String>?,
    @xv2("response_file")
    var responseFile:List<String>?,
    @xv2("result")
    var result: Result?,
) {
    /**
     * This Result holds a single jobId string, while TaskModel.Result holds a list.
     */
    @Keep
    data class Result (
        @xv2("job_id")
        var jobId: String?,
        @xv2("is_nsfw")

        var is_nsfw: Boolean?,
        @xv2("queue_duration")
        var queue_duration: Long?,
        @xv2("ai_handle_duration")
        var ai_handle_duration: Long?



    )


}
