/*
 * Fetches style material for a list of effect categories and loads saved favorites, publishing
 * both through shared flows that a UI collects. getMaterials runs getMaterialBean on a background
 * dispatcher, which walks the item list and passes each entry to loadMaterialByIndex 500 ms apart.
 * Each load runs in its own coroutine, so results can arrive out of order and are tagged with
 * their list index. A null bean means the list was empty, the request failed, parsing threw, or no
 * category came back. Neither flow replays, so collectors must subscribe before loading starts.
 */
package com.obvinix.photo.enhancer.cartoon.vm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.obvinix.photo.enhancer.aiStyle.utils.MaterialCacheSingleton
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIMainTitleDataItem
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIMainTitleDataLandscapeItem
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialAiBaseBean
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.ApiClient
import unnamed.ResultChecker

class AiPortraitVM : ViewModel() {

    /**
     * Pairs are (list index, parsed bean or null); the 13-slot extra buffer lets emitters continue
     * while a collector lags, and with no replay a late collector misses values already sent.
     */
    val materialBeanFlow = MutableSharedFlow<Pair<Int, MaterialAiBaseBean?>>(0, 13)

    var favoriteFlow =
        MutableSharedFlow<List<Detail>>(0, 2)

    fun getFavorite(context: Context) {
        val gson = Gson()
        viewModelScope.launch(Dispatchers.IO) {
            // Each stored row holds a Detail as JSON in its detail field, and Gson parses it back
            // row by row.
            val list = RepairDataBase.getDatabase(context).aiPhotoStartDao().getAll().map {
                gson.fromJson(it.detail, Detail::class.java)
            }
            favoriteFlow.emit(list)
        }
    }

    suspend fun getMaterialBean(data: AIMainTitleDataItem?) {
        // A null item or null list skips this branch, and the next check returns without emitting,
        // so observers hear nothing; only an empty list sends the (0, null) signal.
        if (data?.list?.isEmpty() == true) {
            // 请求为空时，返回空数据给观察者
            viewModelScope.launch {
                materialBeanFlow.emit(0 to null)
            }
            return
        }

        val list = data?.list ?: return
        // delay suspends only this loop, while loadMaterialByIndex launches and returns at once,
        // so requests start 500 ms apart but overlap; three items start at 500, 1000 and 1500 ms.
        list.forEachIndexed { index, effect ->
            // 调用网络请求
            delay(500)
            loadMaterialByIndex(effect, index)
        }
    }

    fun getMaterialBeanByIndex(data: AIMainTitleDataItem?, index: Int) {
        if (data?.list?.isEmpty() == true) {
            // 请求为空时，返回空数据给观察者
            viewModelScope.launch {
                materialBeanFlow.emit(index to null)
            }
            return
        }

        // An index outside the list makes get throw instead of emitting.
        val effect = data?.list?.get(index) ?: return
        // 调用网络请求
        loadMaterialByIndex(effect, index)
    }

    fun getMaterials(data: AIMainTitleDataItem?) {
        viewModelScope.launch(Dispatchers.Default) {
            getMaterialBean(data)
        }
    }

    fun loadMaterialByIndex(effect: AIMainTitleDataLandscapeItem, index: Int) {
        viewModelScope.launch(Dispatchers.IO) {

            val host = ApiClient.instance.createClient("https://material.photoapp.example", false)
            val params = mutableMapOf<String, Any>(
                "env" to "test",
                "version" to "1.29.0",
                "pro_id" to 21,
                "language" to "en",
                "effect_type" to "effect114",
                "page" to true,
                "page_index" to 1,
                "page_num" to 100000,
                "palette_type_id" to effect.categoryId!!
            )

            val client = ApiClient.instance
            val response =
                client.requestResult(host, "/api/client/getmaterial", params)

            if (!ResultChecker.isSuccess(response)) {
                withContext(Dispatchers.Main) {
                    materialBeanFlow.emit(index to null)
                }
                return@launch
            }

            try {

                val gson = Gson()
                // Writing response.data back to JSON and parsing it again turns whatever shape the
                // client returned into MaterialAiBaseBean.
                val cartoonStyleBean = gson.fromJson(
                    gson.toJson(response?.data),
                    MaterialAiBaseBean::class.java
                )

                if (cartoonStyleBean.effect.category.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        materialBeanFlow.emit(index to null)
                    }
                    return@launch
                }

                // Only the first category is cached, keyed by the category id as a string.
                MaterialCacheSingleton.saveCategory(
                    effect.categoryId.toString(), cartoonStyleBean.effect.category[0]
                )
                withContext(Dispatchers.Main) {
                    materialBeanFlow.emit(index to cartoonStyleBean)
                }

            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    materialBeanFlow.emit(index to null)
                }
            }
        }
    }


}
