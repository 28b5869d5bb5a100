/*
 * Gson model of one palette type entry, holding count, id, key, rank and title, which also
 * implements Serializable so instances can be written with Java serialization.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import androidx.annotation.Keep
import java.io.Serializable
import com.google.gson.annotations.SerializedName

@Keep
data class MaterialPaletteTypesBean(
    @SerializedName("count") val count: Int,
    @SerializedName("id") val id: Int,
    @SerializedName("key") val key: String,
    @SerializedName("rank") val rank: Int,
    @SerializedName("title") val title: String
): Serializable
