package com.obvinix.photo.enhancer.picker.fragment

import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.common.model.FaceBox
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.DispatcherHolder
import unnamed.FileUtils
import unnamed.GifConverter
import unnamed.ParamUtils
import unnamed.PhotoItem
import unnamed.launchCoroutine

/**
 * Callback for the face-detection result of one picked photo, carrying the item, model and flag it
 * routes to.
 */
class AiPhotoItemAction(
    private val fragment: PhotoPickerFragment,
    private val item: PhotoItem,
    private val model: AIPhotoModel?,
    private val enhanceFlag: Boolean?,
) : (Int, ArrayList<FaceBox>) -> Unit {

    override fun invoke(count: Int, boxes: ArrayList<FaceBox>) {
        onFaceDetected(count, boxes)
    }

    private fun onFaceDetected(count: Int, boxes: ArrayList<FaceBox>) {
        // The host loading is dismissed first on both paths, before any dialog or routing.
        fragment.dismissHostLoading()
        // A zero or negative count is treated as no face found.
        if (count <= 0) {
            // No face detected: ask the user before continuing with the photo.
            fragment.lifecycleScope.launchCoroutine(DispatcherHolder.defaultDispatcher) {
                // The fragment may be detached by the time this runs; then nothing is uploaded or
                // shown.
                val activity = fragment.activity ?: return@launchCoroutine
                fragment.viewModel?.uploadNoFaceImage(
                    activity,
                    item.path,
                    ParamUtils.getPhotoOssName(activity, ParamUtils.getTypeCode(fragment.getModelType()), false)
                )
                val ok = DialogBuilder.showNoFaceDialogWithExec(activity, fragment.getModelType())
                if (ok) {
                    // Reached only when the user confirms the no-face dialog; routing follows with
                    // no second face check.
                    processItem(item, fragment, model, enhanceFlag)
                }
            }
        } else {
            routeItem(item, fragment, model, enhanceFlag)
        }
    }

    companion object {
        private fun routeItem(
            item: PhotoItem,
            fragment: PhotoPickerFragment,
            model: AIPhotoModel?,
            enhanceFlag: Boolean?,
        ) {
            // GIFs are recognised by extension, case-insensitively, and converted before
            // selection.
            if (item.path.isNotEmpty() && FileUtils.getFileExtension(item.path).uppercase() == "GIF") {
                // With no context, the GIF is neither converted nor selected.
                GifConverter.getConverter().convertToPath(fragment.context ?: return, item.path) {
                    // A null converted path or null model selects nothing.
                    if (model != null && it != null) {
                        fragment.selectAIPhoto(model, it, enhanceFlag)
                    }
                }
                // Returns so a GIF is not also sent through the image-file check below.
                return
            }
            if (ParamUtils.isImageFile(item.path)) {
                if (model != null) {
                    fragment.selectAIPhoto(model, item.path, enhanceFlag)
                }
            } else {
                // A path that is not an image file shows the damaged-photo toast instead of
                // selecting.
                fragment.showToastRes(R.string.photo_damage_text)
            }
        }

        fun processItem(
            item: PhotoItem,
            fragment: PhotoPickerFragment,
            model: AIPhotoModel?,
            enhanceFlag: Boolean?,
        ) {
            routeItem(item, fragment, model, enhanceFlag)
        }
    }
}
