/*
 * Collects lists of Detail and replaces the adapter's starKeys with ids parsed from each item's
 * config, then refreshes every star.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import kotlinx.coroutines.flow.FlowCollector
import unnamed.ConfigMapper

class DetailListCollector(
    private val fragment: AiPortraitFragment,
) : FlowCollector<List<Detail>> {

    override suspend fun emit(value: List<Detail>) {
        handleDetailList(value)
    }

    private fun handleDetailList(list: List<Detail>) {
        // The !! makes any config that parseId maps to null throw, before starKeys is cleared.
        val parsed = list.map { ConfigMapper.parseId(it.config)!! }
        fragment.adapter.starKeys.clear()
        fragment.adapter.starKeys.addAll(parsed)
        fragment.adapter.refreshAllStarStates()
        // Only the first emission loads materials; later emissions just refresh stars.
        if (fragment.firstLoad) {
            fragment.firstLoad = false
            fragment.viewModel.getMaterials(fragment.filterItem)
        }
    }
}
