package com.obvinix.photo.enhancer.cartoon.model

import androidx.annotation.Keep
import unnamed.xv2

/**
 * A list of task state items; these overrides only forward to ArrayList, so lookups and removal
 * use the data class equality of TaskSateItem.
 */
class ComfyData : ArrayList<ComfyData.TaskSateItem>(){
    override val size: Int
        get() = super.size


    override fun contains(element: TaskSateItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: TaskSateItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: TaskSateItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: TaskSateItem): Boolean {
        return super.remove(element)
    }

    @Keep
    data class TaskSateItem(
        @xv2("create_at")
        var createAt: Long?,
        @xv2("res_url")
        var resUrl: String?,
        @xv2("status")
        var status: String?,
        @xv2("job_id")
        var job_id: String?,
        @xv2("job_type")
        var job_type: String?,
        @xv2("template_name")
        var templateName: String?,
        @xv2("queue_duration")
        var  queue_duration: Int?,
        @xv2("ai_handle_duration")
        var  ai_handle_duration: Int?
    )
}
