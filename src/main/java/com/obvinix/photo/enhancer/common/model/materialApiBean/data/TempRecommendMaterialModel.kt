/*
 * Gson model whose single Effect field comes from the JSON key effect110, kept intact for
 * reflection.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import androidx.annotation.Keep
import com.obvinix.photo.enhancer.common.model.materialApiBean.Effect
import com.google.gson.annotations.SerializedName

@Keep
data class TempRecommendMaterialModel(
    @SerializedName("effect110") val effect: Effect
)
