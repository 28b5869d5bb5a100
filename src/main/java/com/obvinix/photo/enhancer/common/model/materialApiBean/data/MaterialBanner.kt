/*
 * Gson model for one banner entry read from JSON, holding a display flag, background settings,
 * click target ids, links and three Title texts.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import androidx.annotation.Keep
import com.obvinix.photo.enhancer.common.model.materialApiBean.Title
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from renaming or removing this class, so Gson reflection still matches
 * fields to keys; Gson fills fields without Kotlin null checks, so an absent key can leave a
 * non-null property null, and only the var fields can be reassigned after parsing.
 */
@Keep
data class MaterialBanner(
    @SerializedName("show") val show: Boolean,
    @SerializedName("bg_type") val bgType: Int,
    @SerializedName("bg_scale") val bgScale: List<Int>,
    @SerializedName("source") val source: List<Int>,
    @SerializedName("click_type") var clickType: Int,
    @SerializedName("box_id") var boxId: Int,
    @SerializedName("fun_id") var funId: Int,
    @SerializedName("category_id") var categoryId: Int,
    @SerializedName("url") val url: String,
    @SerializedName("bg_url") var bgUrl: String,
    @SerializedName("version") val version: String,

    @SerializedName("video_category_id") val videoCategoryId: Int,
    @SerializedName("video_location_id") val videoLocationId: String,

    @SerializedName("title") var title: Title,
    @SerializedName("content") val content: Title,
    @SerializedName("button") val button: Title,

    @SerializedName("preview") val preview: List<Int>
)
