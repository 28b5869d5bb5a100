/*
 * A ViewModel with two LiveData outputs. getFavorite reads saved rows from the Room DAO on IO,
 * decodes each row's JSON into a Detail, and posts the list to detailsLiveData. getMaterials
 * awaits fetchCategory on Default and posts its result to categoryLiveData.
 */
package com.obvinix.photo.enhancer.cartoon.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.materialApiBean.Category
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

class AiRestyleVM : ViewModel() {

    companion object

    val categoryLiveData = MutableLiveData<Category>()
    /**
     * Declared var: observers attached to the current instance get nothing posted to a replacement
     * instance.
     */
    var detailsLiveData = MutableLiveData<List<Detail>>()

    // Suspends without ever being resumed.
    private suspend fun fetchCategory(): Category = suspendCoroutine { }

    /**
     * Reads every history row on IO and decodes each row's detail JSON into a Detail. List order
     * follows getAll().
     */
    fun getFavorite(context: Context) {
        val gson = Gson()
        viewModelScope.launch(Dispatchers.IO) {
            val loadAllData = RepairDataBase.getDatabase(context).aiPhotoStartDao().getAll()

            val detailList = mutableListOf<Detail>()
            loadAllData.forEach {
                // A row whose detail is not valid Detail JSON throws here, which ends the
                // coroutine before anything is posted.
                val json = gson.fromJson(it.detail, Detail::class.java)
                detailList.add(json)
            }

            // An empty table posts an empty list.
            detailsLiveData.postValue(detailList)
        }
    }

    fun getMaterials() {
        viewModelScope.launch(Dispatchers.Default) {
            val categoryList = fetchCategory()
            categoryLiveData.postValue(categoryList)
        }
    }

}
