package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MineFragment{
    class LoadHistory(private val activity: FragmentActivity, private val fragment: MineFragment) {
        /**
         * The query runs on whatever dispatcher calls invoke; only the UI step below switches
         * threads.
         */
        suspend operator fun invoke() {
            // Read the history records first, then hand them to the UI on the main thread
            val list: List<HistoryData> = RepairDataBase.getDatabase(activity).historyDao().getAll()
            // invoke does not return until this main-thread block has finished.
            withContext(Dispatchers.Main) {
                HistoryUpdater(list, fragment)
            }
        }
    }
}
