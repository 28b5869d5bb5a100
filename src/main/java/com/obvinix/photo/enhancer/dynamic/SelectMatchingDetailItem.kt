/*
 * Fills the preview adapter with the details of the first category. It then selects the detail
 * whose parsed config id equals the activity's pending temp config id. Only the first match is
 * highlighted and selected, and the continue button is refreshed.
 */
package com.obvinix.photo.enhancer.dynamic

import com.obvinix.photo.enhancer.common.model.materialApiBean.Category
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialFaceDynamicBean
import com.obvinix.photo.enhancer.databinding.ItemDynamicPreBinding
import unnamed.ConfigMapper

fun selectMatchingDetailItem(
    activity: FaceDynamicSaveActivity,
    faceDynamicBean: MaterialFaceDynamicBean
) {
    // Assumes at least one category exists, because an empty category list throws here.
    val category = faceDynamicBean.effect.category[0] as Category
    val details = category.detail
    activity.previewAdapter.setList(
        details.toMutableList()
    )
    // Select the first preview item whose config matches the pending config id
    details.forEachIndexed { index, detail ->
        if (activity.readTempConfigId().isNotEmpty()) {
            // A config that cannot be parsed becomes an empty id, and an empty id cannot match,
            // since the pending id was checked to be non-empty.
            val configId = ConfigMapper.parseId(detail.config) ?: ""
            if (configId == activity.readTempConfigId()) {
                // A null binding skips only the view highlight; the selected position and the
                // continue button still update.
                val binding = activity.previewAdapter.getBindings()[index] as ItemDynamicPreBinding?
                binding?.let {
                    it.root?.let { root -> activity.bindPreviewItem(root, index) }
                }
                activity.previewAdapter.setSelectedPosition(index)
                activity.updateContinueButton()
                return
            }
        }
    }
}
