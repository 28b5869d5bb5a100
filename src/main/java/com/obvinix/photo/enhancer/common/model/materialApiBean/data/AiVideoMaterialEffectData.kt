/*
 * Wraps the category list of AI video items, which Gson parses and which is passed as a
 * Parcelable.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

import com.google.gson.annotations.SerializedName

/**
 * 视频分类
 */
@Keep
@Parcelize
data class AiVideoMaterialEffectData(
    @SerializedName(value = "category")
    var category: List<Category>
) : Parcelable {
    /**
     * Each category lists its items under the JSON key detail.
     */
    @Keep
    @Parcelize
    data class Category(
        @SerializedName(value = "detail")
        var detail: List<AiVideoMaterialDetailData>
    ) : Parcelable
}
