package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import androidx.annotation.Keep
import com.obvinix.photo.enhancer.common.model.materialApiBean.Title
import unnamed.xv2

/**
 * The var fields can be reassigned after parsing. Equals and hashCode of a data class include
 * them, so changing one while the object is a map key or set member loses it.
 */
@Keep
data class MaterialBanner(
    @xv2("show") val show: Boolean,
    @xv2("bg_type") val bgType: Int,
    @xv2("bg_scale") val bgScale: List<Int>,
    @xv2("source") val source: List<Int>,
    @xv2("click_type") var clickType: Int,
    @xv2("box_id") var boxId: Int,
    @xv2("fun_id") var funId: Int,
    @xv2("category_id") var categoryId: Int,
    @xv2("url") val url: String,
    @xv2("bg_url") var bgUrl: String,
    @xv2("version") val version: String,

    @xv2("video_category_id") val videoCategoryId: Int,
    @xv2("video_location_id") val videoLocationId: String,

    @xv2("title") var title: Title,
    @xv2("content") val content: Title,
    @xv2("button") val button: Title,

    @xv2("preview") val preview: List<Int>
)
