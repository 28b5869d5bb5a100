/*
 * Fetches material categories from a remote material API and keeps a "for you" material list in
 * MaterialCache. getForYouMaterial takes the first cached category tab flagged more, requests its
 * materials and saves the first returned category to MaterialCache. getAiAnyMaterial sends the
 * same request for a caller-given id and returns that category instead of caching it. The three
 * public list functions read MaterialCache first, fetch only when it is empty, and resume their
 * suspended caller from an IO coroutine. Two of them put details filtered to function types 1, 3,
 * 5, 6 and 8 ahead of the for-you list.
 */
package unnamed

import com.google.gson.Gson
import com.obvinix.photo.enhancer.aiStyle.utils.MaterialCacheSingleton
import com.obvinix.photo.enhancer.common.model.materialApiBean.Category
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialAiBaseBean
import com.dalnonia.network.gson.BaseResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object MaterialCacheUtils {

    // 获取第一个更多分类的素材并缓存，语言默认是english
    private suspend fun getForYouMaterial(): Boolean {
        val cache = AppPrefs.instance.getCategoryTabCache()
        // A null tab cache makes this null, which the next line treats the same as an empty list.
        val categoryTab = cache?.filter { it.more }
        val isEmpty = categoryTab?.isEmpty() ?: true
        if (isEmpty){
            return false
        }
        // Index 0 exists because an empty filtered list has already returned false.
        val categoryId = categoryTab!![0].categoryId!!
        val result = ApiClient.instance.requestResult(
            ApiClient.instance.createClient("https://material.example", false),
            "/api/client/getmaterial",
            linkedMapOf(
                "env" to "test",
                "version" to "1.29.0",
                "pro_id" to 21,
                "language" to "en",
                "effect_type" to "effect114",
                "page" to true,
                "page_index" to 1,
                "page_num" to 100000,
                "palette_type_id" to categoryId
            )
        )
        // On a failed request nothing is saved, so callers re-reading MaterialCache still get an
        // empty list.
        if (!ResultChecker.isSuccess(result)) {
            return false
        }
        val gson = Gson()
        return try {
            // result.data is untyped (BaseResult), so it is serialized back to JSON and parsed
            // again to get a MaterialAiBaseBean.
            val dataString = gson.toJson(result?.data)
            val data = gson.fromJson(dataString, MaterialAiBaseBean::class.java)
            // Only the first category of the response is cached; an empty category list throws
            // here and the catch below turns that into false.
            MaterialCache.saveCategory(data.effect.category[0])
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    // 按分类id获取素材分类，失败时返回null
    suspend fun getAiAnyMaterial(materialClassify: Int): Category? {
        val result = ApiClient.instance.requestResult(
            ApiClient.instance.createClient("https://material.example", false),
            "/api/client/getmaterial",
            linkedMapOf(
                "env" to "test",
                "version" to "1.29.0",
                "pro_id" to 21,
                "language" to "en",
                "effect_type" to "effect114",
                "page" to true,
                "page_index" to 1,
                "page_num" to 100000,
                "palette_type_id" to materialClassify
            )
        )
        // The query matches getForYouMaterial's except for palette_type_id, so any id gives the
        // same response shape; a failed request or an unparsable body both give null.
        if (ResultChecker.isSuccess(result)) {
            val gson = Gson()
            try {
                val dataString = gson.toJson(result?.data)
                val data = gson.fromJson(dataString, MaterialAiBaseBean::class.java)
                return data.effect.category[0]
            }catch (e : Exception){
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    // 缓存为空时先请求for you素材
    suspend fun getForYou() = suspendCoroutine<List<Detail>> { continuation ->
        CoroutineScope(Dispatchers.IO).launch {
            var data = MaterialCache.getCachedDetails()
            if (data.isEmpty()){
                // Exceptions are caught here so that resume below still runs; an exception
                // escaping launch would leave the caller suspended forever.
                val boolean = try { getForYouMaterial() } catch (e: Exception) { e.printStackTrace(); false }
                if (boolean){
                    // The cache is read again only after a successful save; otherwise the empty
                    // list from the first read is returned.
                    data = MaterialCache.getCachedDetails()
                }
            }
            continuation.resume(data)
        }
    }

    // 指定分类中支持的素材加上for you素材
    suspend fun getForYouAndOtherALL(key : String) = suspendCoroutine<MutableList<Detail>> { continuation ->
        // 只保留支持的功能类型
        var data = MaterialCacheSingleton.getCategory(key)?.detail?.filter {
            // parseFunType runs once per listed type, so a detail of type 2 is parsed five times
            // and dropped; a missing category or detail list gives an empty mutable list.
            ConfigMapper.parseFunType(it.config) == 1
                    || ConfigMapper.parseFunType(it.config) == 5
                    || ConfigMapper.parseFunType(it.config) == 3
                    || ConfigMapper.parseFunType(it.config) == 6
                    || ConfigMapper.parseFunType(it.config) == 8
        }?.toMutableList() ?: arrayListOf<Detail>()
        CoroutineScope(Dispatchers.IO).launch {
            var forYou = MaterialCache.getCachedDetails()
            if (forYou.isEmpty()){
                val boolean = try { getForYouMaterial() } catch (e: Exception) { e.printStackTrace(); false }
                if (boolean){
                    forYou = MaterialCache.getCachedDetails()
                }
            }
            // For-you details are appended after the category's own, so the category items come
            // first and a detail present in both lists appears twice.
            data.addAll(forYou.toList())
            continuation.resume(data)
        }
    }

    // 已选中的支持的素材加上for you素材
    suspend fun getForYouAndSelect() = suspendCoroutine<MutableList<Detail>> { continuation ->
        // 只保留支持的功能类型
        var data = MaterialCacheSingleton.getSelectedDetails()?.filter {
            // Same function-type filter as getForYouAndOtherALL, applied to the selected details.
            ConfigMapper.parseFunType(it.config) == 1
                    || ConfigMapper.parseFunType(it.config) == 5
                    || ConfigMapper.parseFunType(it.config) == 3
                    || ConfigMapper.parseFunType(it.config) == 6
                    || ConfigMapper.parseFunType(it.config) == 8
        }?.toMutableList() ?: arrayListOf<Detail>()
        CoroutineScope(Dispatchers.IO).launch {
            var forYou = MaterialCache.getCachedDetails()
            if (forYou.isEmpty()){
                val boolean = try { getForYouMaterial() } catch (e: Exception) { e.printStackTrace(); false }
                if (boolean){
                    forYou = MaterialCache.getCachedDetails()
                }
            }
            // The selected details stay first and the for-you details follow; an empty selection
            // returns only the for-you list.
            data.addAll(forYou.toList())
            continuation.resume(data)
        }
    }

}
