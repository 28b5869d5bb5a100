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
        // A null parse result throws here, before the items are cleared, so the adapter keeps its
        // old list.
        val parsed = list.map { ConfigMapper.parseId(it.config)!! }
        fragment.adapterOf.mutableItems().clear()
        fragment.adapterOf.mutableItems().addAll(parsed)
        fragment.adapterOf.refresh()
        // The flag is cleared first, so materials are requested only on the first emission.
        if (fragment.isFirstLoadOf) {
            fragment.setFirstLoad(false)
            fragment.viewModelOf.getMaterials(fragment.filterItemOf)
        }
    }
}
