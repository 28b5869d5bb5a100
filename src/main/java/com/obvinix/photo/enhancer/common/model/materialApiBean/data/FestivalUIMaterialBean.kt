package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import android.os.Parcelable

import androidx.annotation.Keep

import com.obvinix.photo.enhancer.common.model.materialApiBean.Effect

import kotlinx.parcelize.Parcelize

import com.google.gson.annotations.SerializedName

/**
 * 节日界面素材
 */
@Keep
@Parcelize
data class FestivalUIMaterialBean(@SerializedName(value = "effect118") val effect: Effect) :
    Parcelable
