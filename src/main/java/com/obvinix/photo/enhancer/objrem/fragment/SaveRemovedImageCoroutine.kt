/*
 * Saves the edited object-removal image, shows it and logs a Remove_Done event. When isSubscribe
 * reports false and a mask is still pending, it undoes that step instead of saving.
 */
package com.obvinix.photo.enhancer.objrem.fragment

import android.os.Bundle
import unnamed.EventTracker
import unnamed.ImageSaver
import unnamed.ParamUtils

class SaveRemovedImageCoroutine(private val view: FragmentObjRemPreView) {
    suspend operator fun invoke() {
        val isSubscribed = ParamUtils.isSubscribe()
        // When isSubscribe is false and hasMaskProvider returns true, this runs undoAction,
        // dismisses loading and returns without saving. A null VM or lambda counts as false.
        if (!isSubscribed) {
            val hasRemaining = view.readBridgeVm()?.hasMaskProvider?.value?.invoke() == true
            if (hasRemaining) {
                view.readBridgeVm()?.undoAction?.value?.invoke()
                view.dismissHostLoading()
                return
            }
        }
        val binding = view.binding
        var path = binding.filterViewManager.currFilterPath
        if (path != null) {
            val stickerMatrix = binding.filterViewManager.getStickerMatrix()
            // The filter manager's current sticker matrix is copied onto the filter path before
            // that path is passed to ImageSaver.
            path.stickerMatrix = stickerMatrix
        }
        val saveImagePath = view.readSavedImagePath()
        // Uses the saved image path when there is one, and the original image path otherwise.
        val imagePath: String = saveImagePath ?: view.readImagePath()
        val previewScale = binding.filterViewManager.previewScale
        val savedPath = ImageSaver.saveImage(imagePath, previewScale, path)
        val uploadVM = view.readRemoveUploadVm()
        val newSavePath = uploadVM?.addWatermark(view.readBindActivity() ?: return, savedPath)
        view.showImageAt(savedPath, !isSubscribed, newSavePath)
        view.dismissHostLoading()
        val tracker = EventTracker
        val activity = view.readBindActivity() ?: return
        val bundle = Bundle()
        val lastModel = binding.filterViewManager.revokeStackHelp.peek()
        val isObjectAware = lastModel?.isPerception
        // An empty undo stack makes peek return null, which gives NonObjectAware.
        val objectVal = if (isObjectAware == true) "ObjectAware" else "NonObjectAware"
        bundle.putString("Source", objectVal)
        tracker.logBundleEvent(activity, "Remove_Done", bundle)
    }
}
