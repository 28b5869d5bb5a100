package com.obvinix.photo.chain.task

import androidx.annotation.Keep
import unnamed.xv2

/**
 * resKey and resUrl are typed Any?, so callers must check their type before use.
 */
@Keep
data class TaskSelfModel (

    @xv2("ai_job_id")
    var aiJobId: String?,
    @xv2("res_key")
    var resKey: Any?,
    @xv2("res_url")
    var resUrl:Any?,
    @xv2("use_site_type")
    var useSiteType: Double?,
)
