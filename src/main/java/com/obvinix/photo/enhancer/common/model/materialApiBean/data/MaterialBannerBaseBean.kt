/*
 * Gson model whose single Effect field comes from the JSON key effect118, kept intact for
 * reflection.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import androidx.annotation.Keep
import com.obvinix.photo.enhancer.common.model.materialApiBean.Effect
import com.google.gson.annotations.SerializedName

@Keep
data class MaterialBannerBaseBean(
    @SerializedName("effect118") val effect: Effect
)
