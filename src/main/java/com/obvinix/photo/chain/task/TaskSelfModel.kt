/*
 * resKey and resUrl are typed Any, so Gson fills them with whatever JSON shape arrives.
 * useSiteType is read as a Double.
 */
package com.obvinix.photo.chain.task

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TaskSelfModel (

    @SerializedName("ai_job_id")
    var aiJobId: String?,
    @SerializedName("res_key")
    var resKey: Any?,
    @SerializedName("res_url")
    var resUrl:Any?,
    @SerializedName("use_site_type")
    var useSiteType: Double?,
)
