/*
 * Gson fills jobId from job_id and wait_count from JSON, and either may be null.
 */
package com.obvinix.photo.chain.task

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TaskJobId(
    @SerializedName( "job_id")
    var jobId: String?,
    @SerializedName("wait_count")
    var wait_count: Int?
)
