package com.obvinix.photo.enhancer.picker.fragment

import com.obvinix.photo.enhancer.common.model.FaceBox
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.PhotoItem as ImageItem
import unnamed.ParamUtils

class FaceParseCoroutine(
    private val fragment: PhotoPickerFragment,
    private val first: ImageItem,
    private val second: ImageItem,
    private val faces: ArrayList<FaceBox>
) {
    /**
     * Uploads the first item's path but relays the second's. FacesReadyCallback passes sourceItem
     * as first and item as second.
     */
    suspend fun run() {
        val activity = fragment.activity ?: return
        fragment.viewModel?.uploadNoFaceImage(
            activity,
            first.path, ParamUtils.getPhotoOssName(activity, ParamUtils.getTypeCode(fragment.getModelType()), false)
        )
        val success = DialogBuilder.showNoFaceDialogWithExec(activity, fragment.getModelType())
        if (success) {
            fragment.returnSelectedFaces(second.path, faces)
        }
    }
}
