/*
 * Fetches one page of AI video material from the material server on a background coroutine and
 * publishes the parsed result to one of two LiveData streams, chosen by the caller's isPrimary
 * flag. A failed request publishes null instead.
 */
package com.obvinix.photo.enhancer.aiVideo.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIVideoMaterialData
import com.dalnonia.network.gson.BaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ApiClient
import unnamed.logTag

class AiVideoStoryViewModel : ViewModel() {

    companion object {
        // 素材通用域名
        const val SUCAI_DOMAIN = "https://material.example"
    }

    /**
     * The two streams let two callers page through material independently, since each request
     * writes only to the stream its flag selects.
     */
    val primaryMaterial = MutableLiveData<AIVideoMaterialData>()
    val secondaryMaterial = MutableLiveData<AIVideoMaterialData>()

    fun requestAiVideoMaterialData(page: Int, pageNum: Int, isPrimary: Boolean) {
        // The request runs off the main thread, which is why results are delivered with postValue
        // rather than setValue.
        viewModelScope.launch(Dispatchers.Default) {
            val request = ApiClient.instance.createClient(SUCAI_DOMAIN, false)
            val params = mutableMapOf<String, Any>()
            params["env"] = "test"
            params["version"] = AppUtils.getAppVersionName()
            params["pro_id"] = 21
            params["language"] = "en"
            params["effect_type"] = "effect87"
            params["page"] = true
            params["page_index"] = page
            params["page_num"] = pageNum
            params["palette_type_id"] = 450
            val res =
                ApiClient.instance.postResult(request, "/api/client/getmaterial", params)
            // Debug message is built but not logged
            logTag(this)
            "requestAiVideoMaterialData: ${res?.data}"
            // A null response and a response that is not a success are both treated as failure.
            if (res != null && res.isSuccess()) {
                val gson = Gson()
                // res.data is serialized to JSON and parsed again, which turns the untyped payload
                // into AIVideoMaterialData.
                val jsonString = gson.toJson(res.data)
                val aiVideoMaterialData = gson.fromJson(jsonString, AIVideoMaterialData::class.java)
                if (isPrimary) {
                    primaryMaterial.postValue(aiVideoMaterialData)
                } else {
                    secondaryMaterial.postValue(aiVideoMaterialData)
                }
            } else {
                // Posting null replaces any earlier page on the chosen stream, so observers must
                // handle null.
                if (isPrimary) {
                    primaryMaterial.postValue(null)
                } else {
                    secondaryMaterial.postValue(null)
                }
            }
        }
    }

}
