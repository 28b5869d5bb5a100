package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import androidx.annotation.Keep
import com.obvinix.photo.enhancer.common.model.materialApiBean.Effect
import unnamed.xv2

/**
 * Same single-effect wrapper, read from the "effect110" key.
 */
@Keep
data class TempRecommendMaterialModel(
    @xv2("effect110") val effect: Effect
)
