/*
 * If the record's state is 1, saves a copy with state 0 through the history DAO, then calls the
 * fragment's refreshData; any other state is a no-op.
 */
package com.obvinix.photo.enhancer.work

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase

fun itemClickResetCoroutine(data: HistoryData, activity: FragmentActivity, fragment: WorksFragment) {

    if (data.state == 1) {
        val dao = RepairDataBase.getDatabase(activity).historyDao()
        val copy = data.copy()
        copy.state = 0
        dao.update(copy)
        fragment.refreshData()
    }

}
