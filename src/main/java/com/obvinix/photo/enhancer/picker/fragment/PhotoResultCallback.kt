/*
 * Callback that selects the AI photo with the stored path and flag only when the result is a
 * success.
 */
package com.obvinix.photo.enhancer.picker.fragment

import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import unnamed.AdStatus

class PhotoResultCallback(
    private val fragment: PhotoPickerFragment,
    private val model: AIPhotoModel,
    private val path: String,
    private val enhanceFlag: Boolean?,
    private val adStatus: AdStatus,
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        onResult(success)
    }

    private fun onResult(success: Boolean) {
        if (success) {
            fragment.selectAIPhoto(model, path, enhanceFlag)
        }
        // The ad status is set to true on both success and failure, after any selection.
        adStatus.value = true
    }
}
