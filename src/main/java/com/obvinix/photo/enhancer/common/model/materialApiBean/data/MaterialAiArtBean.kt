package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import android.os.Parcelable

import androidx.annotation.Keep

import com.obvinix.photo.enhancer.common.model.materialApiBean.Effect

import kotlinx.parcelize.Parcelize

import com.google.gson.annotations.SerializedName

/**
 * aiart 界面素材
 */
@Keep
@Parcelize
data class MaterialAiArtBean(@SerializedName(value = "effect114") val effect: Effect) : Parcelable
