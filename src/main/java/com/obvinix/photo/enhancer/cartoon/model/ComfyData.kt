/*
 * Holds a list of task-state records that Gson can fill from a JSON array, mapping snake_case keys
 * onto the item properties through SerializedName. The class adds no behaviour of its own: every
 * override below just calls the ArrayList version.
 */
package com.obvinix.photo.enhancer.cartoon.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

class ComfyData : ArrayList<ComfyData.TaskSateItem>(){
    override val size: Int
        get() = super.size


    /**
     * TaskSateItem is a data class, so contains, indexOf, lastIndexOf and remove match items by
     * equality of all eight properties, not by reference.
     */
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

    /**
     * Every property is nullable, so a key missing from the JSON leaves that property null.
     */
    @Keep
    data class TaskSateItem(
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
        var  queue_duration: Int?,
        @SerializedName("ai_handle_duration")
        var  ai_handle_duration: Int?
    )
}
