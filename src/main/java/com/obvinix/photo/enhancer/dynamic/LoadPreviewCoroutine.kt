/*
 * Fills the activity's preview adapter with the details of the bean's first effect category, then
 * starts playback of the item at position 0.
 */
package com.obvinix.photo.enhancer.dynamic

import com.obvinix.photo.enhancer.common.model.materialApiBean.Category
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialFaceDynamicBean
import com.obvinix.photo.enhancer.databinding.ItemDynamicPreBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ListUtils
import unnamed.ParamUtils

internal suspend fun loadPreviewCoroutine(
    activity: FaceDynamicUploadActivity,
    bean: MaterialFaceDynamicBean
) {
    // Runs on the caller's dispatcher before the list is set, so items are bound with the current
    // subscription state.
    activity.adapter.setVipMode(ParamUtils.isSubscribe())
    withContext(Dispatchers.Main) {
        activity.adapter.setList(ListUtils.toPreviewList((bean.effect.category[0] as Category).detail))
        // If there is no binding at index 0, the cast yields null and no preview plays.
        val vh = activity.adapter.getBindings()[0] as ItemDynamicPreBinding?
        vh?.root?.let { activity.playPreview(it, 0) }
    }
}
