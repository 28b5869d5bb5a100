/*
 * Holds one AI video item that Gson reads from JSON keys such as file_url and s_id, and that is
 * passed between Android components as a Parcelable. The config field keeps a raw JSON string, and
 * configData parses it into a ConfigData again on each read.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.materialApiBean.Title
import com.obvinix.photo.enhancer.main.model.ConfigData

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

import com.google.gson.annotations.SerializedName

/**
 * AI视频 细节界面
 */
@Keep
@Parcelize
data class AiVideoMaterialDetailData(
    @SerializedName("config")
    var config: String,
    @SerializedName(value = "file_url")
    var fileUrl: String,
    @SerializedName(value = "preview_url")
    var previewUrl: String,
    @SerializedName(value = "title")
    var title: Title,
    @SerializedName(value = "s_id")
    val sid: String,
    @SerializedName(value = "video_url")
    var videoUrl: String,
    @SerializedName(value = "mark")
    var mark: Int = 0,
    @SerializedName(value = "tag")
    val shareTag: String = ""
) : Parcelable {
    /**
     * This field is not written to the parcel, so it reads false again after unparceling.
     */
    @IgnoredOnParcel
    var isBanner: Boolean = false

    /**
     * A malformed config string is logged and gives null instead of throwing.
     */
    val configData: ConfigData? get() {
        val configData = try {
            Gson().fromJson(config, ConfigData::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        return configData
    }
}
