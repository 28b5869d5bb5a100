/*
 * Collects refresh results and hands each (index, bean) pair to the fragment for its category row,
 * then ends the pull-to-refresh as successful.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialAiBaseBean
import kotlinx.coroutines.flow.FlowCollector

class InitViewModelCollector(
    private val fragment: AiPortraitFragment,
) : FlowCollector<Pair<Int, MaterialAiBaseBean>> {

    override suspend fun emit(value: Pair<Int, MaterialAiBaseBean>) {
        handleRefreshResult(value)
    }

    private fun handleRefreshResult(pair: Pair<Int, MaterialAiBaseBean>) {
        // Built but not used anywhere.
        val message = "initViewModel${fragment}: 刷新完成:${pair.second?.effect?.title?.translate?.en}"
        fragment.updateCategoryItem(pair)
        // This runs only after updateCategoryItem returns.
        fragment.binding.srlRefresh.finishRefresh(true)
    }
}
