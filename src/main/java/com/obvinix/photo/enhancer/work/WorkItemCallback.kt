/*
 * Compares two HistoryData lists for DiffUtil. Entries are matched by jobId and count as changed
 * when their state differs, or, when both are in state 3, when their waitTime differs.
 */
package com.obvinix.photo.enhancer.work

import androidx.recyclerview.widget.DiffUtil
import com.obvinix.photo.enhancer.mine.room.HistoryData

class WorkItemCallback(
    private val oldData: MutableList<HistoryData>,
    private val newData: MutableList<HistoryData>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldData.size
    }

    override fun getNewListSize(): Int {
        return newData.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldData[oldItemPosition].jobId == newData[newItemPosition].jobId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldData[oldItemPosition]
        val newItem = newData[newItemPosition]
        // 先比较 JobId 是否相同，不同时不再比较内容
        if (oldItem.jobId != newItem.jobId) return true

        // 如果是等待状态 比较等待时间
        val isDifath = if (oldItem.state == 3 && newItem.state == 3) {
            // For example, two entries in state 3 with waitTime 10 and 8 give false, so the row is
            // rebound.
            oldItem.waitTime == newItem.waitTime
        } else {
            // 如果不是等待状态，只比较状态
            oldItem.state == newItem.state
        }

        return isDifath

    }
}
