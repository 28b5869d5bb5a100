/*
 * Does the same reset as the item-click path: a state-1 record is saved back as a copy with state
 * 0, then the fragment refreshes; other states change nothing.
 */
package com.obvinix.photo.enhancer.work

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase

fun itemMoreResetCoroutine(data: HistoryData, activity: FragmentActivity, fragment: WorksFragment) {
    if (data.state == 1) {
        val dao = RepairDataBase.getDatabase(activity).historyDao()
        val copy = data.copy()
        copy.state = 0
        dao.update(copy)
        fragment.refreshData()
    }
}
