/*
 * Uploads the picked image when a view model is present, then shows a no-face dialog for the
 * current model type. If the dialog returns true, the same item, faces, model, position and
 * premium go on to doHandle.
 */
package com.obvinix.photo.enhancer.picker.fragment

import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.model.FaceBox
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.ParamUtils
import unnamed.PhotoItem

internal suspend fun executeWhenFace(
    fragment: PhotoPickerFragment,
    item: PhotoItem,
    faces: ArrayList<FaceBox>,
    model: SDModel,
    position: Int,
    premium: Boolean?
) {
    val currentActivity = fragment.getActivity() ?: return
    val vm = fragment.viewModel
    // When viewModel is null the upload is skipped, but the dialog still shows.
    if (vm != null) {
        val currentImagePath = item.path
        val modelType = ParamUtils.getTypeCode(PhotoPickerFragment.getModelType(fragment))
        // The upload name is built from the model type code and the activity.
        val urlWithParams = ParamUtils.getPhotoOssName(currentActivity, modelType, false)
        vm.uploadNoFaceImage(currentActivity, currentImagePath, urlWithParams)
    }
    val currentType = PhotoPickerFragment.getModelType(fragment)
    // A false result ends the function without handling the item.
    if (DialogBuilder.showNoFaceDialog(currentActivity, currentType)) {
        // The user chose to continue despite the no-face prompt
        PhotoPickerFragment.doHandle(fragment, item, faces, model, position, premium)
    }
}
