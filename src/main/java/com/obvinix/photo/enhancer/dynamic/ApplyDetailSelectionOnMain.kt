/*
 * Switches to the main dispatcher before filling and selecting the preview list, because that work
 * changes the activity's adapter and views.
 */
package com.obvinix.photo.enhancer.dynamic

import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialFaceDynamicBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun applyDetailSelectionOnMain(
    activity: FaceDynamicSaveActivity,
    faceDynamicBean: MaterialFaceDynamicBean
) {
    withContext(Dispatchers.Main) {
        selectMatchingDetailItem(activity, faceDynamicBean)
    }
}
