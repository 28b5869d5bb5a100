/*
 * Pairs one palette type with its child palette types; the child list is nullable and can be
 * replaced, and the pair is Serializable.
 */
package com.obvinix.photo.enhancer.common.model

import androidx.annotation.Keep
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.MaterialPaletteTypesBean
import java.io.Serializable

@Keep
data class PaletteTabStructureBean(
    val palette: MaterialPaletteTypesBean,
    var sonPaletteList: List<MaterialPaletteTypesBean>?
): Serializable
