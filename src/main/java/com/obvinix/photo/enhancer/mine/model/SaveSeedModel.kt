/*
 * Mutable holder for one saved item: its index, path, model, resolution and state flags, plus a
 * toString that prints every field.
 */
package com.obvinix.photo.enhancer.mine.model

import androidx.annotation.Keep
import com.obvinix.photo.enhancer.cartoon.model.BaseModel
import unnamed.LoadingDialog

@Keep
class SaveSeedModel {
    var index: Int? = null
    var path: String? = null
    var model: BaseModel? = null
    var resolution: IntArray? = null
    var isUnlock = false
    var isTemplate = false
    var isUpload = false
    var isUploadNow = false

    var onDataClick = LoadingDialog<Boolean>(false)
    var retry = 0

    // 是否失败
    var error = false

    override fun toString(): String {
        // contentToString prints the resolution's elements, such as [1024, 768], not the array's
        // identity hash.
        return "SaveSeedModel(index=$index, path=$path, model=$model, resolution=${resolution?.contentToString()}, isUnlock=$isUnlock, isTemplate=$isTemplate, isUpload=$isUpload, isUploadNow=$isUploadNow, onDataClick=$onDataClick, retry=$retry, error=$error)"
    }
}
