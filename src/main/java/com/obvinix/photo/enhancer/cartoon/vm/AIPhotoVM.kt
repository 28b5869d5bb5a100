/*
 * A ViewModel that loads AI photo material models from a remote material API and publishes them
 * through cartoonItems. getMaterials starts getCartoonPAG, which calls the API on IO and converts
 * the reply into a MaterialAiPhotoBean. getMaterialItemByData then maps that bean to a BaseModel
 * list on Default. A successful non-empty result is saved to AppPrefs. A parse or mapping failure
 * falls back to the cached bean, and a failed request yields an empty list.
 */
package com.obvinix.photo.enhancer.cartoon.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.obvinix.photo.enhancer.PhotoEnhancerApp
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialAiPhotoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ApiClient
import unnamed.AppPrefs
import unnamed.ConfigMapper
import unnamed.DebugLog
import unnamed.ResultChecker
import java.util.ArrayList
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AIPhotoVM : ViewModel() {

    companion object {
        private const val BASE_URL = "https://material.obvinix.com"
        private const val MATERIAL_ENDPOINT = "/api/client/getmaterial"
    }

    /**
     * Written with postValue from a background coroutine, so observers get the latest list on the
     * main thread, including an empty one.
     */
    val cartoonItems = MutableLiveData<List<BaseModel>>()

    /**
     * Bridges the launched IO coroutine into a suspend call: each branch below resumes the
     * continuation to hand its list back to getMaterials.
     */
    private suspend fun getCartoonPAG(): List<BaseModel> = suspendCoroutine { continuation ->
        viewModelScope.launch(Dispatchers.IO) {
            val b = ApiClient.instance.createClient(
                BASE_URL,
                false,
            )

            val params = mapOf(
                "env" to "test",
                "version" to "1.29.0",
                "pro_id" to 21,
                "language" to "en",
                "effect_type" to "effect100",
                "page" to false,
                "page_index" to 1,
                "page_num" to 100000,
                "palette_type_id" to 327,
            )

            val response = ApiClient.instance.requestResult(b, MATERIAL_ENDPOINT, params)
            // A failed request does not read the cache; it returns an empty list.
            if (ResultChecker.isSuccess(response)) {
                try {
                    val baseBean = Gson()
                    // Serializes response.data and parses it again, which turns whatever object
                    // the client returned into a MaterialAiPhotoBean.
                    val aiDetails = baseBean.fromJson(baseBean.toJson(response?.data), MaterialAiPhotoBean::class.java)

                    val aiPhotoData = getMaterialItemByData(aiDetails)
                    // Resumes before the cache write, so the caller can continue while the bean is
                    // still being saved.
                    continuation.resume(aiPhotoData)
                    // Only a non-empty result replaces the cached bean, so an empty reply keeps
                    // earlier cached data.
                    if (aiPhotoData.isNotEmpty()) {
                        AppPrefs.instance.setAiMaterialData(PhotoEnhancerApp.instance!!.baseContext, aiDetails)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception from parsing or mapping lands here, and the last bean saved by
                    // the success path is mapped instead.
                    val cacheAIDetails = AppPrefs.instance.getAiMaterialData(PhotoEnhancerApp.instance!!.baseContext)
                    // 缓存数据
                    val aiPhotoData = getMaterialItemByData(cacheAIDetails)
                    continuation.resume(aiPhotoData)
                }
            } else {
                val localAi = ArrayList<BaseModel>()
                continuation.resume(localAi)
            }
        }
    }

    suspend fun getMaterialItemByData(detail: MaterialAiPhotoBean?): List<BaseModel> = suspendCoroutine { continuation ->
        viewModelScope.launch(Dispatchers.Default) {
            // runCatching resumes with the mapping exception as a failure, so it is rethrown in
            // the caller, where getCartoonPAG catches it.
            continuation.resumeWith(runCatching { ConfigMapper.toModelList(detail) })
        }
    }

    fun getMaterials() {
        viewModelScope.launch(Dispatchers.Default) {
            val cartoonPAG = getCartoonPAG()
            DebugLog.tag(this)
            val message = "getMaterials: ${cartoonPAG.size}"
            cartoonItems.postValue(cartoonPAG)
        }
    }
}
