/*
 * Holds a flat set of values parsed from JSON. Gson maps each snake_case key named in
 * @SerializedName onto the property beside it. Because of that, renaming a Kotlin property is
 * harmless, but changing an annotation string stops that key from being read.
 */
package com.obvinix.photo.enhancer.main.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ConfigData(
    @SerializedName("batch_size")
    val batchSize: Int,
    @SerializedName("id")
    val id: String,
    @SerializedName("controlnet_scale")
    val controlnetScale: Double,
    @SerializedName("ddim_steps")
    val ddimSteps: Int,
    @SerializedName("end")
    val end: Int,
    @SerializedName("file_format")
    val fileFormat: String,
    @SerializedName("hq")
    val hq: Boolean,
    @SerializedName("model_id")
    val modelId: Int,
    @SerializedName("negative_prompt")
    val negativePrompt: String,
    @SerializedName("prompt")
    val prompt: String,
    @SerializedName("scale")
    val scale: Int,
    @SerializedName("seed")
    val seed: List<Long>,
    @SerializedName("preview")
    val preview: List<Int>,
    @SerializedName("start")
    val start: Int,
    @SerializedName("strength")
    val strength: Double,
    @SerializedName("watermark")
    val watermark: Boolean,
    @SerializedName("control_model_id")
    val controlModelId: String,
    @SerializedName("control_type")
    val control_type: Int,
    @SerializedName("threshold_a")
    val threshold_a: Int,
    @SerializedName("threshold_b")
    val threshold_b: Int,
    @SerializedName("controlnet_strength")
    val controlnet_strength: Float,
    @SerializedName("interval")
    val interval: Int,
    @SerializedName("add_prompt")
    val add_prompt: String,
    @SerializedName("recommend")
    val recommend: Boolean,
    @SerializedName("template")
    val template: String,
)
