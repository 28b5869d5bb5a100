/*
 * Fetches AI video material pages from a material API through ApiClient and turns the first
 * category's details into an AIVideoComplexMaterialData. That data is written to
 * AiVideoMaterialCache and posted to one of two LiveData streams, chosen by a flag.
 * requestAiVideoMaterialData runs the paged path: it calls the two-argument getAiVideo, steps the
 * caller's page counter back when a request fails, and on the first stream refreshes the banner
 * before posting. getAdsBannerVideo reads the cached banner and requests the material for that
 * banner's category id. The companion's getAiVideoBanner downloads and unzips the banner file,
 * saves the banner JSON and falls back to the cached banner when the request fails or throws.
 */
package com.obvinix.photo.enhancer.aiVideo.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIVideoComplexMaterialData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIVideoMaterialData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialEffectData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBannerBaseBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import unnamed.AiVideoEffectCache
import unnamed.AiVideoMaterialCache
import unnamed.ApiClient
import unnamed.DataCacheHelper
import unnamed.FilterZipUtil
import unnamed.JsonHelper
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AiViewComplexViewModel : ViewModel() {
    /**
     * Receives results of requests made with isFirst true; a null value means no data was produced
     * for that request.
     */
    val firstMaterialLiveData: MutableLiveData<AIVideoComplexMaterialData?> =
        MutableLiveData<AIVideoComplexMaterialData?>()
    /**
     * Counterpart of firstMaterialLiveData for requests made with isFirst false.
     */
    val secondMaterialLiveData: MutableLiveData<AIVideoComplexMaterialData?> =
        MutableLiveData<AIVideoComplexMaterialData?>()

    /**
     * The caller is suspended until the job launched on viewModelScope resumes the continuation,
     * so the work runs on the IO dispatcher even when the caller is elsewhere.
     */
    suspend fun getAdsBannerVideo() =
        suspendCoroutine<AIVideoComplexMaterialData?> { continuation ->
            viewModelScope.launch(Dispatchers.IO) {
                // With no cached banner this resumes the continuation with null. The
                // banner's category id is used as the palette type id.
                val banner = DataCacheHelper.AiVideoBannerCache.getBanner()
                    ?: return@launch continuation.resume(null)
                // A failed request resumes with null and leaves both caches as they are.
                val aiVideo = getAiVideo(banner.videoCategoryId) ?: return@launch continuation.resume(null)
                // The effect cache gets the response as returned, with all of its categories,
                // before the trimming below.
                AiVideoEffectCache.writeEffectCache(aiVideo.aiVideoEffect)
                // Only the first category's details are kept. For example, categories A with 3
                // details and B with 2 give one category holding A's 3 details.
                val detail1 = aiVideo.aiVideoEffect?.category?.firstOrNull()?.detail ?: emptyList()
                val data = AIVideoComplexMaterialData()
                data.aiVideoEffect =
                    AiVideoMaterialEffectData(
                        listOf(
                            AiVideoMaterialEffectData.Category(ArrayList(detail1))
                        )
                    )
                // Unlike the effect cache above, the material cache gets the trimmed
                // single-category copy.
                AiVideoMaterialCache.writeMaterialCache(data.aiVideoEffect)
                continuation.resume(data)
            }

        }

    companion object {
        /**
         * Being in the companion, this can be called without a view model instance. It returns the
         * fresh banner on success and the cached one otherwise.
         */
        suspend fun getAiVideoBanner(): MaterialBanner? {
            val materialRequestUrl = "https://material.example"
            val apiVersion = "1.29.0"
            val toolCode = 21
            val palletType = 822
            val effectType = "effect118"
            val pageIndex = 1
            // One request with this page size covers up to 100000 entries, so no further pages are
            // requested.
            val pageNum = 100000
            val lang = "en"

            val requestBuilder = ApiClient.instance
                .createClient(materialRequestUrl, false)

            val map = mutableMapOf<String, Any>()
            map["env"] = "test"
            map["version"] = apiVersion
            map["pro_id"] = toolCode
            map["language"] = lang
            map["effect_type"] = effectType
            map["page"] = true
            map["page_index"] = pageIndex
            map["page_num"] = pageNum
            map["palette_type_id"] = palletType

            val result = ApiClient.instance.requestResult(
                requestBuilder,
                "/api/client/getmaterial",
                map
            )
            // A null or unsuccessful result skips this block and returns the cached banner below.
            if (result?.isSuccess() == true) {
                return try {
                    // The untyped result data is turned into MaterialBannerBaseBean by a round
                    // trip through JSON.
                    val toJson = JsonHelper.gson.toJson(result.data)
                    val resultData = JsonHelper.gson.fromJson(toJson, MaterialBannerBaseBean::class.java)
                    // Only the first detail of the first category is used; an empty list throws
                    // here and the catch returns the cached banner.
                    val detail = resultData.effect.category[0].detail[0]
                    // The detail's config field is itself a JSON string that is parsed into the
                    // banner.
                    val config = JsonHelper.gson.fromJson(detail.config, MaterialBanner::class.java)
                    val zipPath =
                        FilterZipUtil.getFilterFile(detail.fileUrl, detail.size.fileSize)

                    // If unzipping yields null, bgUrl keeps the value parsed from config.
                    FilterZipUtil.unzipFilter(zipPath)?.let {
                        config.bgUrl = it
                    }
                    val bannerJson = JsonHelper.gson.toJson(config)
                    // Saving the updated config means later getBanner calls return the unzipped
                    // bgUrl.
                    DataCacheHelper.AiVideoBannerCache.save(bannerJson)
                    config
                } catch (e: Exception) {
                    e.printStackTrace()
                    DataCacheHelper.AiVideoBannerCache.getBanner()
                }
            }
            return DataCacheHelper.AiVideoBannerCache.getBanner()
        }

    }

    /**
     * Paged request with palette type 552, sending the app's version name as the version. A failed
     * request clears the effect cache, which the one-argument overload does not do.
     */
    suspend fun getAiVideo(page: Int, pageNum: Int): AIVideoMaterialData? {
        val materialRequestUrl = "https://material.example"
        val toolCode = 21
        val palletType = 552
        val effectType = "effect114"
        val language = "en"
        val requestBuilder = ApiClient.instance
            .createClient(materialRequestUrl, false)

        val map = mutableMapOf<String, Any>()
        map["env"] = "test"
        map["version"] = AppUtils.getAppVersionName()
        map["pro_id"] = toolCode
        map["language"] = language
        map["effect_type"] = effectType
        map["page"] = true
        map["page_index"] = page
        map["page_num"] = pageNum
        map["palette_type_id"] = palletType


        val result = ApiClient.instance.requestResult(
            requestBuilder,
            "/api/client/getmaterial",
            map
        )
        // The untyped data goes through JSON to become AIVideoMaterialData; a successful result
        // can still produce null if the data serialises to JSON null.
        return if (result?.isSuccess() == true) {
            Gson().fromJson<AIVideoMaterialData?>(
                Gson().toJson(result.data),
                AIVideoMaterialData::class.java
            )
        } else {
            AiVideoEffectCache.clearEffectCache()
            null
        }
    }

    /**
     * Same request as the paged overload but with the palette type passed in and a fixed first
     * page of 100 entries. Failure returns null and leaves the caches as they are.
     */
    suspend fun getAiVideo(paletteTypeId: Int): AIVideoMaterialData? {
        val materialRequestUrl = "https://material.example"
        val toolCode = 21
        val palletType = paletteTypeId
        val effectType = "effect114"
        val language = "en"
        val requestBuilder = ApiClient.instance
            .createClient(materialRequestUrl, false)

        val map = mutableMapOf<String, Any>()
        map["env"] = "test"
        map["version"] = AppUtils.getAppVersionName()
        map["pro_id"] = toolCode
        map["language"] = language
        map["effect_type"] = effectType
        map["page"] = true
        map["page_index"] = 1
        map["page_num"] = 100

        map["palette_type_id"] = palletType


        val result = ApiClient.instance.requestResult(
            requestBuilder,
            "/api/client/getmaterial",
            map
        )
        return if (result?.isSuccess() == true) {
            Gson().fromJson<AIVideoMaterialData?>(
                Gson().toJson(result.data),
                AIVideoMaterialData::class.java
            )
        } else null
    }

    // request for material data
    fun requestAiVideoMaterialData(
        pageIndex: MutableMap<String, Int>,
        allNum: Int,
        isFirst: Boolean
    ) {
        // Runs on the Default dispatcher, so results reach the LiveData through postValue rather
        // than setValue.
        viewModelScope.launch(Dispatchers.Default) {
            val isNetConnect = NetworkUtils.isConnected()
            val isAppOnForeground = AppUtils.isAppForeground()
            if (!isNetConnect || !isAppOnForeground) {
                if (isFirst) firstMaterialLiveData.postValue(null)
                else secondMaterialLiveData.postValue(null)
            }
            // get material data from web
            val aiVideoMaterialDeferred = async { getAiVideo(pageIndex["aiVideo-index"] ?: 1, allNum) }
            val aiVideoMaterial = aiVideoMaterialDeferred.await()
            // The caller's map is changed in place so the failed page is asked for again next
            // time. For example, index 3 becomes 2, and a missing key becomes 0.
            if (aiVideoMaterial == null) pageIndex["aiVideo-index"] = (pageIndex["aiVideo-index"] ?: 1) - 1
            if (aiVideoMaterial == null) {
                if (isFirst) firstMaterialLiveData.postValue(null)
                else secondMaterialLiveData.postValue(null)
                return@launch
            }
            // A page without a category becomes an empty data object that is cached and posted.
            val detail1 = aiVideoMaterial.aiVideoEffect?.category?.firstOrNull()?.detail ?: emptyList()
            val data = AIVideoComplexMaterialData()
            data.aiVideoEffect =
                AiVideoMaterialEffectData(
                    listOf(
                        AiVideoMaterialEffectData.Category(
                            ArrayList(detail1)
                        )
                    )
                )
            AiVideoMaterialCache.writeMaterialCache(data.aiVideoEffect)

            // The first stream waits for the banner refresh to finish before posting, so the
            // banner cache is updated first; the returned banner is discarded.
            if (isFirst) {
                getAiVideoBanner()
                firstMaterialLiveData.postValue(data)
            } else secondMaterialLiveData.postValue(data)
        }
    }
}
