package com.obvinix.photo.enhancer.picker.fragment

import com.obvinix.photo.enhancer.common.model.FaceBox
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.PhotoItem as ImageItem
import unnamed.ParamUtils

/**
 * Handles an image in which no face was found, reusing the faces list passed in.
 */
class NormalImagesParser(
    private val fragment: PhotoPickerFragment,
    private val item: ImageItem,
    private val faces: ArrayList<FaceBox>
) {
    /**
     * Uploads the image first, then relays its path with the given faces only when the no-face
     * dialog returns true.
     */
    suspend fun run() {
        val activity = fragment.activity ?: return
        fragment.viewModel?.uploadNoFaceImage(
            activity,
            item.path, ParamUtils.getPhotoOssName(activity, ParamUtils.getTypeCode(fragment.getModelType()), false)
        )
        val success = DialogBuilder.showNoFaceDialogWithExec(activity, fragment.getModelType())
        if (success) {
            fragment.returnSelectedFaces(item.path, faces)
        }
    }
}
