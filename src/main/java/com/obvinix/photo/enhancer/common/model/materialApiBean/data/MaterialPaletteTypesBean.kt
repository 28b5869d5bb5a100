package com.obvinix.photo.enhancer.common.model.materialApiBean.data

import androidx.annotation.Keep
import java.io.Serializable
import unnamed.xv2

/**
 * No serialVersionUID is declared, so changing these fields breaks reading instances serialized
 * before the change.
 */
@Keep
data class MaterialPaletteTypesBean(
    @xv2("count") val count: Int,
    @xv2("id") val id: Int,
    @xv2("key") val key: String,
    @xv2("rank") val rank: Int,
    @xv2("title") val title: String
): Serializable
