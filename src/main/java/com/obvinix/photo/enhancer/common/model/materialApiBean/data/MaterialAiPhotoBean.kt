/*
 * Gson model that reads the JSON key effect100 into one Effect value.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import androidx.annotation.Keep
import com.obvinix.photo.enhancer.common.model.materialApiBean.Effect
import com.google.gson.annotations.SerializedName

@Keep
data class MaterialAiPhotoBean(
    @SerializedName("effect100") val effect: Effect
)
