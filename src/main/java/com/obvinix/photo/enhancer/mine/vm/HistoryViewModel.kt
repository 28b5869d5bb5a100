/*
 * Keeps three lists of history records for observers, each with a size counter so isEmpty can be
 * answered without reading LiveData. Completed and failed records are queried from the database by
 * item type on the IO dispatcher, while the third list comes from the caller.
 */
package com.obvinix.photo.enhancer.mine.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HistoryViewModel : ViewModel() {

    private var completeCount: Int = 0
    private var dataCount: Int = 0
    private var errorCount: Int = 0

    val completeList = MutableLiveData<List<HistoryData>>()
    val dataList = MutableLiveData<List<HistoryData>>()
    val errorList = MutableLiveData<List<HistoryData>>()

    /**
     * Empty only when all three counters are zero; a counter changes only after its load finishes,
     * so join the returned Job before asking.
     */
    fun isEmpty() = completeCount + dataCount + errorCount <= 0

    fun updateCompleteList(context: Context): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // 3: completed records
            val query = RepairDataBase.getDatabase(context).historyDao().findByItemType(3)

            // A null query counts as zero records, and the null itself is still posted to the
            // list.
            completeCount = query?.size ?: 0
            completeList.postValue(query)
        }
    }

    fun updateErrorList(context: Context): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // 5: failed records
            val query = RepairDataBase.getDatabase(context).historyDao().findByItemType(5)

            errorCount = query?.size ?: 0
            errorList.postValue(query)
        }
    }

    fun setDataList(data: List<HistoryData>) {
        dataCount = data.size
        dataList.postValue(data)
    }
}
