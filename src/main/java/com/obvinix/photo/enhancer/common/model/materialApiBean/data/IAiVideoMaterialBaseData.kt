/*
 * Declares a Parcelable whose AI video effect data may be null.
 */
package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import android.os.Parcelable

/**
 * video material bean
 */
interface IAiVideoMaterialBaseData : Parcelable {
    val aiVideoEffect: AiVideoMaterialEffectData?
}
