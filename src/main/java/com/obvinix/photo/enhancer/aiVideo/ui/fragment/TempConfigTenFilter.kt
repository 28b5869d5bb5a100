/*
 * Predicate that keeps template materials whose config parses to function type 10.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.fragment

import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AiVideoMaterialDetailData
import unnamed.ConfigMapper

val tempConfigTenFilter = { it: AiVideoMaterialDetailData ->
    ConfigMapper.parseFunType(it.config) == 10
}
