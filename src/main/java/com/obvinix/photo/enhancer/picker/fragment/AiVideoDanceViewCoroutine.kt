/*
 * Builds an AiVideoDanceView from the picker fragment's state, adds it to the cartoonSdFl
 * container, then opens the AI video loading dialog.
 */
package com.obvinix.photo.enhancer.picker.fragment

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.aiVideo.AiVideoDanceView
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder

suspend fun aiVideoDanceViewCoroutine(activity: FragmentActivity, photoPickerFragment: PhotoPickerFragment, localVideoPath: String) {
    val aiVideoDanceView = AiVideoDanceView(activity)
    // A null selectedItem, intCallback or videoMaterialData throws NullPointerException here,
    // before the view is added; a null getModelType() fails only after the view is already added.
    aiVideoDanceView.bindData(photoPickerFragment.selectedItem!!, localVideoPath, photoPickerFragment.intCallback!!, photoPickerFragment.videoMaterialData!!)
    photoPickerFragment.binding.cartoonSdFl.addView(aiVideoDanceView)
    LoadingDialogBuilder.aiVideoLoadingDialog(activity, photoPickerFragment.selectedItem!!.path, photoPickerFragment.intCallback!!, photoPickerFragment.getModelType()!!)
}
