package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import androidx.annotation.Keep
import com.obvinix.photo.enhancer.common.model.materialApiBean.Effect
import unnamed.xv2

@Keep
data class MaterialAiPhotoBean(
    @xv2("effect100") val effect: Effect
)
