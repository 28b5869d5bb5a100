/*
 * Handles the face-detection result for a picked GIF. The host loading is dismissed first in every
 * case. When faces were found, the selected faces are returned for the item's path at once. When
 * none were found, a background coroutine runs instead: if a view model exists, it uploads the GIF
 * path as a no-face image. It then shows the no-face dialog and returns the faces only if that
 * dialog reports a retry.
 */
package com.obvinix.photo.enhancer.picker.fragment

import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.common.model.FaceBox
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.PhotoItem as ImageItem
import unnamed.ParamUtils

internal class ParseGifResultCallback(
    private val fragment: PhotoPickerFragment,
    private val item: ImageItem,
    private val gifItem: ImageItem,
) : (Int, ArrayList<FaceBox>) -> Unit {
    override fun invoke(size: Int, result: ArrayList<FaceBox>) {
        fragment.dismissHostLoading()
        // A count of zero or below takes the no-face path.
        if (size <= 0) {
            fragment.lifecycleScope.launch(Dispatchers.Default) {
                val activity = fragment.activity ?: return@launch
                val viewModel = fragment.viewModel
                if (viewModel != null) {
                    val path = gifItem.path
                    val integer = ParamUtils.getTypeCode(fragment.getModelType())
                    val scaledCompressedBitmap = ParamUtils.getPhotoOssName(
                        activity,
                        integer, false
                    )
                    viewModel.uploadNoFaceImage(
                        activity,
                        path,
                        scaledCompressedBitmap
                    )
                }
                val retry = DialogBuilder.showNoFaceDialog(activity, type = fragment.getModelType())
                if (retry) {
                    fragment.returnSelectedFaces(item.path, result)
                }
            }
        } else {
            fragment.returnSelectedFaces(item.path, result)
        }
    }
}
