package com.obvinix.photo.chain.task

import androidx.annotation.Keep
import unnamed.xv2

/**
 * Both fields are nullable; callers must handle a null job id or count.
 */
@Keep
data class TaskJobId(
    @xv2( "job_id")
    var jobId: String?,
    @xv2("wait_count")
    var wait_count: Int?
)
