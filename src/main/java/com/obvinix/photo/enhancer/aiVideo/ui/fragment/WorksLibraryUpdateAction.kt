/*
 * Reads the history rows whose state is 1 from the Room database and shows or hides the red point
 * on the fragment's binding. The query runs in the caller's coroutine context, and only the view
 * update is switched to the main dispatcher.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.databinding.FragmentAiVideoComplexBinding
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.AppPrefs

internal class WorksLibraryUpdateAction(
    private val activity: FragmentActivity,
    private val fragment: AiVideoComplexFragment
) {
    private val binding: FragmentAiVideoComplexBinding
        get() = fragment.binding as FragmentAiVideoComplexBinding

    suspend operator fun invoke() {
        // A null result is handled the same as an empty list.
        val historyData: List<HistoryData>? =
            RepairDataBase.getDatabase(activity).historyDao().findByState(1)

        // The red point is shown while there are history entries or the task flag is set.
        withContext(Dispatchers.Main) {
            // && binds tighter than ||, so the failure flag alone shows the point even when no
            // rows were found.
            if (historyData != null && historyData.size > 0 || AppPrefs.instance.isAiVideoTaskFailTag()) {
                binding.redPoint.visibility = View.VISIBLE
            } else {
                binding.redPoint.visibility = View.GONE
            }
        }
    }
}
