/*
 * Maps the JSON key effect114 to one Effect for Gson; unlike MaterialAiArtBean, it is not
 * Parcelable.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import androidx.annotation.Keep

import com.obvinix.photo.enhancer.common.model.materialApiBean.Effect

import com.google.gson.annotations.SerializedName

@Keep
data class MaterialAiBaseBean(@SerializedName(value = "effect114") val effect: Effect)
