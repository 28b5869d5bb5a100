/*
 * Fetches material data for an AI style page from a material API and the local favourites
 * database, caching it and publishing it through shared flows. Each loader launches a coroutine on
 * the IO dispatcher and stores its Job, so the ON_PAUSE lifecycle event can cancel all four
 * in-flight loads. Banner, box category and page category results go through Gson into typed beans
 * and are written to caches before being emitted. Failures in the banner and category loads emit
 * null, so collectors see one result per load. Because every flow has no replay, only collectors
 * already subscribed when a load finishes receive its value.
 */
package com.obvinix.photo.enhancer.aiStyle

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.obvinix.photo.enhancer.aiStyle.utils.MaterialCacheSingleton
import com.obvinix.photo.enhancer.common.model.materialApiBean.Category
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialAiBaseBean
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBannerBaseBean
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import unnamed.ApiClient
import unnamed.DataCacheHelper
import unnamed.FilterZipUtil
import unnamed.MaterialCache
import unnamed.MaterialCacheUtils
import unnamed.ResultChecker

/**
 * Must be registered as a lifecycle observer for its pause handling to run. The loaders are
 * independent and may be called in any order.
 */
class AiCombinedFunViewModel() : ViewModel(), LifecycleEventObserver {
    val scope: CoroutineScope = MainScope()

    /**
     * With replay 0 and two buffer slots, tryEmit drops the value when no one is collecting, and
     * also when two values are already waiting for a slow collector.
     */
    var materialCategory = MutableSharedFlow<Category?>(replay = 0, extraBufferCapacity = 2)
    var banner = MutableSharedFlow<MaterialBanner?>(replay = 0, extraBufferCapacity = 2)
    val boxCategory = MutableSharedFlow<Category?>(replay = 0, extraBufferCapacity = 2)

    var favorites = MutableSharedFlow<List<Detail>>(replay = 0, extraBufferCapacity = 2)

    private var boxCategoryJob: Job? = null
    private var bannerJob: Job? = null
    private var favoritesJob: Job? = null
    private var categoryJob: Job? = null

    /**
     * Publishes the first detail of the first category as the banner. An empty category or detail
     * list throws inside the try, so it emits null like a failed request.
     */
    fun loadBannerMaterial() {
        bannerJob = scope.launch(Dispatchers.IO) {
            val service = ApiClient.instance.createClient("https://material.example", false)
            val params = mapOf<String, Any>(
                "env" to "test",
                "version" to "1.29.0",
                "pro_id" to 21,
                "language" to "en",
                "effect_type" to "effect118",
                "page" to true,
                "page_index" to 1,
                "page_num" to 100000,
                "palette_type_id" to 822
            )
            val response = ApiClient.instance.postResult(
                service,
                "/api/client/getmaterial",
                params,
            )
            if (ResultChecker.isSuccess(response)) {
                try {
                    val json = Gson()
                    // Serialising the untyped response data and parsing it again converts it into
                    // the typed bean.
                    val data =
                        json.fromJson(json.toJson(response?.data), MaterialBannerBaseBean::class.java)
                    val banner =
                        json.fromJson(data.effect.category[0].detail[0].config, MaterialBanner::class.java)
                    val detail = data.effect.category[0].detail[0]
                    // download the background archive and use its unpacked path when available
                    val bgFile = FilterZipUtil.getFilterFile(
                        detail.fileUrl,
                        detail.size.fileSize,
                    )
                    val bgPath = FilterZipUtil.unzipFilter(bgFile)
                    // Replaces the background with the local unpacked path only when unzipping
                    // produced one; otherwise the URL from the config is kept.
                    if (bgPath != null) {
                        banner.bgUrl = bgPath
                    }

                    // The cache receives the banner after the path swap, so a cached banner can
                    // point at the local file.
                    val stringd = json.toJson(banner)
                    DataCacheHelper.ForYouBannerCache.save(stringd)
                    this@AiCombinedFunViewModel.banner.tryEmit(banner)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("TAG", "getBannerMaterial: " + e.message)
                    this@AiCombinedFunViewModel.banner.tryEmit(null)
                }
            } else {
                this@AiCombinedFunViewModel.banner.tryEmit(null)

            }

        }
    }

    /**
     * Emits any cached category at once, then always refetches and re-caches it. For example, a
     * second call with the same boxId emits the cached copy, and the fresh result only updates the
     * cache. The fetched result is emitted only on the first call, when nothing was cached.
     */
    fun loadBoxCategory(bannerData: MaterialBanner) {
        val boxCache = MaterialCacheSingleton.getCategory(bannerData.boxId.toString())
        if (boxCache != null) {
            boxCategory.tryEmit(boxCache)
        }
        boxCategoryJob = scope.launch(Dispatchers.IO) {
            val boxMaterial = MaterialCacheUtils.getAiAnyMaterial(bannerData.boxId)
            MaterialCacheSingleton.saveCategory(bannerData.boxId.toString(), boxMaterial)
            if (boxCache == null) {
                this@AiCombinedFunViewModel.boxCategory.tryEmit(boxMaterial)
            }
        }

    }

    /**
     * Each stored row holds a Detail as a JSON string, which is parsed back into an object. An
     * empty table emits an empty list.
     */
    fun loadFavorites(context: Context) {

        val gson = Gson()
        favoritesJob = scope.launch(Dispatchers.IO) {
            val all = RepairDataBase.getDatabase(context).aiPhotoStartDao().getAll()
            val data = all.map {  gson.fromJson(it.detail, Detail::class.java) }
            favorites.tryEmit(data)

        }

    }

    /**
     * Only ON_PAUSE acts. Each job is cancelled only if that loader has run, and a cancelled load
     * emits nothing, not even null.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                boxCategoryJob?.cancel()
                bannerJob?.cancel()
                favoritesJob?.cancel()
                categoryJob?.cancel()

            }
            else -> {

            }
        }


    }

    /** Reloads the favourites; their collector loads the page's category when it is still empty. */
    fun refresh(context: Context) = loadFavorites(context)

    /**
     * Thin alias for loadMaterialByCategoryId, so callers do not depend on the loader's name.
     */
    fun loadData(categoryId: Int, typeKey: String) = loadMaterialByCategoryId(categoryId, typeKey)

    fun loadBanner() = loadBannerMaterial()

    /** A blind-box banner: its box category becomes the random template pool. */
    fun handleBannerAction(bannerData: MaterialBanner) = loadBoxCategory(bannerData)

    /**
     * Drops the null that signals a failed banner load, so collectors only see usable banners.
     */
    fun bannerFlow(): Flow<MaterialBanner> = banner.filterNotNull()

    /**
     * Exposes only the detail list of each non-null box category, for use as the random template
     * pool.
     */
    fun randomTemplateFlow(): Flow<List<Detail>> = boxCategory.filterNotNull().map { it.detail }

    /** Each load ends with one emission: its category, or null when it failed. */
    fun loadFinishedFlow(): Flow<Category?> = materialCategory

    /**
     * The page's category id becomes palette_type_id. typeKey only chooses where the result is
     * cached.
     */
    fun loadMaterialByCategoryId(categoryId: Int,typeKey:String) {
        categoryJob = scope.launch(Dispatchers.IO) {
            val service = ApiClient.instance.createClient("https://material.example", false)
            val params = mapOf<String, Any?>(
                "env" to "test",
                "version" to "1.29.0",
                "pro_id" to 21,
                "language" to "en",
                "effect_type" to "effect114",
                "page" to true,
                "page_index" to 1,
                "page_num" to 100000,
                "palette_type_id" to categoryId,
            )
            Log.e("TAG", "getMaterialByCId: $params")
            Log.e("TAG", "typeKey: $typeKey" )
            Log.e("TAG", "categoryId: $categoryId" )
            val response = ApiClient.instance.postResult(
                service,
                "/api/client/getmaterial",
                params,
            )
            if (ResultChecker.isSuccess(response)) {
                try {
                    val json = Gson()
                    val data =
                        json.fromJson(json.toJson(response?.data), MaterialAiBaseBean::class.java)
                    // "for_you" has its own cache. Every other key stores the category in the
                    // shared singleton under typeKey itself.
                    if(typeKey == "for_you"){
                        MaterialCache.saveForYou(data.effect.category[0])
                    }else{
                        MaterialCacheSingleton.saveCategory(typeKey,data.effect.category[0])
                    }
                    // Only the first category of the response is kept and emitted. An empty list
                    // is caught below and reported as null.
                    this@AiCombinedFunViewModel.materialCategory.tryEmit(data.effect.category[0])
                }catch (e:Exception){
                    e.printStackTrace()
                    this@AiCombinedFunViewModel.materialCategory.tryEmit(null)
                }
            }else{
                this@AiCombinedFunViewModel.materialCategory.tryEmit(null)
            }

        }


    }

}
