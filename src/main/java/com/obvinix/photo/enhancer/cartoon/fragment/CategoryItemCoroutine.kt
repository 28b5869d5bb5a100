/*
 * Applies a selectable flag to the fragment's adapter and then notifies only the row whose index
 * is the pair's first value.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialAiBaseBean

class CategoryItemCoroutine(
    private val fragment: AiPortraitFragment,
    private val visible: Boolean,
    private val pair: Pair<Int, MaterialAiBaseBean>,
) {
    fun run() {
        fragment.adapter.updateSelectable(visible)
        fragment.adapter.notifyItemChanged(pair.first)
    }
}
