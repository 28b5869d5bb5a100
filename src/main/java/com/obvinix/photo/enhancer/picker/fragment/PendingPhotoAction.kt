/*
 * Deferred action that captures a model, a loading dialog and a path, so processAiPhotoModel can
 * run later as a plain function.
 */
package com.obvinix.photo.enhancer.picker.fragment

import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import unnamed.LoadingDialog

internal class PendingPhotoAction(
    private val fragment: PhotoPickerFragment,
    private val model: AIPhotoModel,
    private val dialog: LoadingDialog<Int>,
    private val path: String,
) : () -> Unit {

    override fun invoke() {
        fragment.processAiPhotoModel(model, dialog, path)
    }
}
