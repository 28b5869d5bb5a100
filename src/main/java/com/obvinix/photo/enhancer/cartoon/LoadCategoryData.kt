package com.obvinix.photo.enhancer.cartoon

import kotlinx.coroutines.withContext

/**
 * Loads the "Secondary" category from the material cache, falling back to
 * MaterialCacheUtils with the activity's category id (or -1). Passes the
 * subscribe state to the adapter and then continues on the main dispatcher
 * with [CategoryLoader].
 */
suspend fun loadCategoryData(self: com.obvinix.photo.enhancer.cartoon.AiPortraitDetailActivity) {
    // The cache is checked first; MaterialCacheUtils is consulted only when the "Secondary"
    // category is not cached.
    var category = com.obvinix.photo.enhancer.aiStyle.utils.MaterialCacheSingleton.getCategory("Secondary")
    if (category == null) {
        val categoryId = self.categoryId
        // With no category id on the activity, -1 is still passed on to getAiAnyMaterial.
        val id = categoryId ?: -1
        category = unnamed.MaterialCacheUtils.getAiAnyMaterial(id)
    }
    val isSubscribe = unnamed.ParamUtils.isSubscribe()
    self.adapter.vipUser = isSubscribe
    // Only the CategoryLoader step is switched to the main dispatcher.
    withContext(unnamed.DispatcherHolder.mainDispatcher) {
        self.loadCategory(category)
    }
}
