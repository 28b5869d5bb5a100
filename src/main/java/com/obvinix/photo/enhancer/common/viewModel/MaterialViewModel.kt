/*
 * Fetches material data from the material server and keeps the cached category tabs up to date.
 * getCategoryTab and getMaterialByID each build a parameter map, call the same endpoint and turn a
 * successful BaseResult into typed beans by a Gson round trip, returning null otherwise.
 * getTabCategory runs getCategoryTab on Dispatchers.Default, compares the result with the AppPrefs
 * cache and reports through the BUS_CATEGORY_REQUEST FlowBus event. getFestivalUIMaterial signals
 * the festival UI on its own bus event.
 */
package com.obvinix.photo.enhancer.common.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIMainTitleDataItem
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIVideoMaterialData
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBannerBaseBean
import com.dalnonia.network.gson.BaseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ApiClient
import unnamed.AppPrefs
import unnamed.DataCacheHelper
import unnamed.VersionCheck
import unnamed.EmptyCoroutineScope
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class MaterialViewModel : ViewModel() {

    /**
     * Returns null when the request fails or the response has no first category or detail;
     * otherwise it returns the version-filtered tabs.
     */
    suspend fun getCategoryTab(): List<AIMainTitleDataItem>? {
        val gson = Gson()

        val service = ApiClient.instance
            .createClient("https://material.enhancer.example", false)

        val params: MutableMap<String, Any> = mutableMapOf()
        AppUtils.getAppVersionName().let { params.put("version", it) }
        params.put("pro_id", 21)
        params.put("language", "en")
        params.put("effect_type", "effect118")
        params.put("page_index", 1)
        params.put("page_num", 100000)
        params.put("palette_type_id", 785)
        params.put("page", true)

        val result: BaseResult? = ApiClient.instance.requestResult(service, "/api/client/getmaterial", params)

        return if (result != null && result.isSuccess()) {
            // result.data is serialized back to JSON and parsed again, so whatever structure Gson
            // gave it becomes a typed MaterialBannerBaseBean.
            val json = gson.toJson(result.data)
            val aIVideoMaterial = gson
                .fromJson(json, MaterialBannerBaseBean::class.java)

            // Only the config of the first detail in the first category is read. An empty category
            // or detail list returns null.
            val mainTitleDataItems = aIVideoMaterial.effect.category.firstOrNull()?.detail?.firstOrNull()?.config ?: return null

            // config holds a JSON list, and the TypeToken keeps the element type so Gson builds
            // AIMainTitleDataItem objects rather than maps.
            val aIMainTitleDataItem = gson.fromJson<List<AIMainTitleDataItem>>(mainTitleDataItems,
                object : TypeToken<List<AIMainTitleDataItem>>() {}.type)

            "aIMainTitleDataItem: ${aIMainTitleDataItem.size}"

            // keep only the tabs whose version does not exceed "1.29.0"
            val list = aIMainTitleDataItem.filter {
                // Every tab needs a version here, since a null version throws and the exception
                // leaves getCategoryTab uncaught.
                VersionCheck.compare(it.version!!, "1.29.0") <= 0
            }

            "getCategoryTab: $list"

            list
        } else {
            null
        }
    }

    /**
     * Uses the same endpoint as getCategoryTab with a different effect type and the caller's
     * palette id, and parses the whole data object. It returns null on a failed or missing result.
     */
    suspend fun getMaterialByID(paletteTypeID: Int): AIVideoMaterialData? {
        val service = ApiClient.instance
            .createClient("https://material.enhancer.example", false)

        val params = mutableMapOf<String, Any>().apply {
            put("env", "test")
            put("version", AppUtils.getAppVersionName())
            put("pro_id", 21)
            put("language", "en")
            put("effect_type", "effect114")
            put("page", true)
            put("page_index", 1)
            put("page_num", 9999999)
            put("palette_type_id", paletteTypeID)
        }

        val result: BaseResult? = ApiClient.instance.requestResult(service, "/api/client/getmaterial", params)

        return if (result != null && result.isSuccess()) {
            val gson = Gson()
            gson.fromJson(gson.toJson(result.data), AIVideoMaterialData::class.java)
        } else {
            null
        }
    }

    /**
     * Either outcome reaches listeners through BUS_CATEGORY_REQUEST: "Failed" for no tabs,
     * "SuccessNeedToUpdate" after a save. When the fetched tabs match the cache, nothing is saved
     * and no event is posted.
     */
    fun getTabCategory(isInitializing: Boolean = false) {
        // With isInitializing the work is not launched in viewModelScope, so clearing this
        // ViewModel does not cancel it.
        val scope = if (isInitializing) EmptyCoroutineScope else viewModelScope
        scope.launch(Dispatchers.Default) {
            val categoryTab = getCategoryTab()
            if (!categoryTab.isNullOrEmpty()) {
                val gson = GsonBuilder().create()
                val cachedCategoryTab = AppPrefs.instance.getCategoryTabCache()
                if (cachedCategoryTab.isNullOrEmpty()) {
                    saveCategoryTab(categoryTab)
                } else {
                    // only store the fetched tabs when they differ from the cached ones
                    val json = gson.toJson(cachedCategoryTab)
                    val newJson = gson.toJson(categoryTab)

                    // The check compares serialized text, so any change in a field value or in tab
                    // order counts as a difference and triggers a save.
                    if (json != newJson) {
                        saveCategoryTab(categoryTab)
                    }
                }
            } else {
                // An empty list is treated the same as a failed request.
                FlowBus.obtainEventBus<String>("BUS_CATEGORY_REQUEST").post("Failed")
            }
        }
    }

    /**
     * The AI Style tab's reload tap: the tabs are asked for again outside this model's scope, so
     * the request survives the reload page being swapped out; the answer comes back through
     * BUS_CATEGORY_REQUEST.
     */
    fun setLoading(loading: Boolean) {
        if (loading) getTabCategory(isInitializing = true)
    }

    /**
     * Saving before posting means a listener that reads the cache on "SuccessNeedToUpdate" sees
     * the new list.
     */
    fun saveCategoryTab(categoryTab: List<AIMainTitleDataItem>) {
        AppPrefs.instance.saveCategoryTabCache(categoryTab.toMutableList())
        FlowBus.obtainEventBus<String>("BUS_CATEGORY_REQUEST").post("SuccessNeedToUpdate")
    }

    fun getFestivalUIMaterial() {
        viewModelScope.launch(Dispatchers.Default) {
            val enableFestivalUI = DataCacheHelper
                .FestivalCache.getFestivalData()
            // A false flag posts nothing, so listeners only ever receive true on this bus.
            if (enableFestivalUI) {
                FlowBus.obtainEventBus<Boolean>("BUS_ENABLE_FESTIVAL_UI").post(true)
            }
        }
    }

}
