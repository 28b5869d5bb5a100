/*
 * Sums the history records in states 0, 1 and 2 and logs the total, as a string under item_name,
 * in a Work_Page_Count event.
 */
package com.obvinix.photo.enhancer.work

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import unnamed.EventTracker

/** 统计作品总数并上报埋点 */
fun workCountReporter(activity: FragmentActivity) {
    val dao = RepairDataBase.getDatabase(activity).historyDao()
    // A null query result counts as zero records.
    val works0 = dao.findByState(0) ?: listOf()
    val works1 = dao.findByState(1) ?: listOf()
    val works2 = dao.findByState(2) ?: listOf()
    val bundle = Bundle()
    bundle.putString("item_name", (works0.size + works1.size + works2.size).toString())
    EventTracker.logBundleEvent(activity, "Work_Page_Count", bundle)
}
