/*
 * Gson maps the single-letter JSON keys a to e onto these nullable fields, so any key missing from
 * the JSON leaves its field null.
 */
package com.obvinix.photo.enhancer.common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LinkData(
    @SerializedName("a")
    val functionSort:String?,   //功能标识
    @SerializedName("b")
    val mainTabIndex:Int?,      //主界面tab索引
    @SerializedName("c")
    val subSource:Int?,         //子tab索引
    @SerializedName("d")
    val adsSource:Int?,     //广告位置索引
    @SerializedName("e")
    val functionSource:Int?,   //处理结果第三方分析来源
)
