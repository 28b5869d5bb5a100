/*
 * Saves and reads the for_you category through MaterialCacheSingleton; saveForYou does the same as
 * saveCategory.
 */
package unnamed

import com.obvinix.photo.enhancer.aiStyle.utils.MaterialCacheSingleton
import com.obvinix.photo.enhancer.common.model.materialApiBean.Category
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail

/** The "for you" category of the AI Style tab, kept beside the other categories under "for_you". */
object MaterialCache {
    private const val KEY = "for_you"

    fun saveCategory(category: Category?) = MaterialCacheSingleton.saveCategory(KEY, category)

    fun saveForYou(category: Category?) = saveCategory(category)

    /**
     * Empty when nothing is cached under the key or the cached category has no detail list.
     */
    fun getCachedDetails(): List<Detail> = MaterialCacheSingleton.getCategory(KEY)?.detail ?: emptyList()
}
