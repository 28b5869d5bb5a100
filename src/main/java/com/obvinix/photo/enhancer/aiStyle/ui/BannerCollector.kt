package com.obvinix.photo.enhancer.aiStyle.ui

import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialBanner
import kotlinx.coroutines.flow.FlowCollector

/**
 * Banner 数据流收集器
 *
 * 处理 MaterialBanner? 数据流的变更事件，交给 Fragment 绑定。
 *
 * @param fragment 引用外部 Fragment，访问 adapter 和 bindBanner
 */
class BannerCollector(
    private val fragment: AiCombinedFunFragment
) : FlowCollector<MaterialBanner?> {

    override suspend fun emit(value: MaterialBanner?) {
        collectBanner(value)
    }

    /**
     * 处理 Banner 数据
     *
     * 当 Banner 非空时：
     * 1. 调用 adapter.b0()
     * 2. 通过 fragment.bindBanner() 绑定新 Banner
     */
    suspend fun collectBanner(banner: MaterialBanner?) {
        // A null banner changes nothing, so the banner already bound stays.
        if (banner != null) {
            // b0() runs before the new banner is bound.
            fragment.adapter.removeAllHeaderView()
            fragment.initBanner(banner!!)
        }
    }
}
