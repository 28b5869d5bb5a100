package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import androidx.annotation.Keep
import com.obvinix.photo.enhancer.common.model.materialApiBean.Effect
import unnamed.xv2

/**
 * Same single-effect wrapper, read from the "effect118" key.
 */
@Keep
data class MaterialBannerBaseBean(
    @xv2("effect118") val effect: Effect
)
