/*
 * Fetches a page of AI video restyle material from a remote endpoint on a background coroutine and
 * publishes it to one of two LiveData holders. Callers observe the featured or standard holder,
 * then call requestAiVideoMaterialData with a page index, page size and a flag choosing the
 * receiving holder. A null or unsuccessful response posts null to that same holder, so observers
 * must treat null as a failed load.
 */
package com.obvinix.photo.enhancer.aiVideo.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIVideoRestyleMaterialData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ApiClient
import unnamed.Logger

class AiVideoRestyleViewModel : ViewModel() {

    private val featuredData = MutableLiveData<AIVideoRestyleMaterialData>()

    private val standardData = MutableLiveData<AIVideoRestyleMaterialData>()

    /**
     * Both getters return the mutable holders themselves, so any caller can post into them as well
     * as observe.
     */
    fun getStandardData(): MutableLiveData<AIVideoRestyleMaterialData> {
        return standardData
    }

    fun getFeaturedData(): MutableLiveData<AIVideoRestyleMaterialData> {
        return featuredData
    }

    fun requestAiVideoMaterialData(pageIndex: Int, pageNum: Int, isFeatured: Boolean) {
        // The coroutine runs off the main thread and is cancelled when the ViewModel is cleared,
        // which is why results are delivered with postValue rather than setValue.
        viewModelScope.launch(Dispatchers.Default) {
            val data = ApiClient.instance
                .createClient("https://material.enhancer.example", false)
            // A linked map keeps the parameters in insertion order; pageIndex and pageNum pass
            // through unchanged.
            val paramsHashMap: LinkedHashMap<String, Any> = linkedMapOf()
            paramsHashMap["env"] = "test"
            paramsHashMap["version"] = AppUtils.getAppVersionName()
            paramsHashMap["pro_id"] = 21
            paramsHashMap["language"] = "en"
            paramsHashMap["effect_type"] = "effect103"
            paramsHashMap["page"] = true
            paramsHashMap["page_index"] = pageIndex
            paramsHashMap["page_num"] = pageNum
            paramsHashMap["palette_type_id"] = 509


            val result = ApiClient.instance.postResult(
                data,
                "/api/client/getmaterial",
                paramsHashMap
            )

            // The log message is built but not emitted
            Logger.tag(this).apply {
                "requestAiVideoMaterialData: ${result?.data}"
            }

            if (result != null && result.isSuccess()) {
                val gson = Gson()
                // The untyped response data is serialized back to JSON and parsed again, turning
                // it into the typed material bean.
                val actResultBean = gson.fromJson<AIVideoRestyleMaterialData>(
                    gson.toJson(result!!.data),
                    AIVideoRestyleMaterialData::class.java
                )
                if (isFeatured) {
                    getFeaturedData().postValue(actResultBean)
                } else {
                    getStandardData().postValue(actResultBean)
                }
            } else {
                // Posting null instead of returning lets observers of the chosen holder react to
                // the failure.
                if (isFeatured) {
                    getFeaturedData().postValue(null)
                } else {
                    getStandardData().postValue(null)
                }
            }
        }
    }

}
