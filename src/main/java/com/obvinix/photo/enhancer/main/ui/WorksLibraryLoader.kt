/*
 * Looks up history rows with state 1 and passes them to RedPointUpdater.
 */
package com.obvinix.photo.enhancer.main.ui

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WorksLibraryLoader(private val activity: FragmentActivity, private val fragment: MainFragment) {
    suspend fun load() {
        // The query runs in whatever context calls load.
        val worksLibraryData = RepairDataBase.getDatabase(activity).historyDao().findByState(1)
        // Only the view update is switched to the main thread.
        withContext(Dispatchers.Main){
            RedPointUpdater(worksLibraryData, fragment).update()
        }
    }
}
