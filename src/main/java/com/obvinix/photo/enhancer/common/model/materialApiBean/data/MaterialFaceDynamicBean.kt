package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import androidx.annotation.Keep
import com.obvinix.photo.enhancer.common.model.materialApiBean.Effect
import unnamed.xv2

/**
 * Same single-effect wrapper, read from the "effect122" key.
 */
@Keep
data class MaterialFaceDynamicBean(
    @xv2("effect122") val effect: Effect
)
