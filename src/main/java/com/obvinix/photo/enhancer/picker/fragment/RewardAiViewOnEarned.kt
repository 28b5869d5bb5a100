/*
 * When a context is present, adds an AI photo view bound to the model, title, callback and the
 * fragment's forYou, day and detail values to the cartoon container, then opens a loading dialog.
 */
package com.obvinix.photo.enhancer.picker.fragment

import com.obvinix.photo.enhancer.cartoon.AIPhotoView
import com.obvinix.photo.enhancer.cartoon.model.AIPhotoModel
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import unnamed.LoadingDialog

fun PhotoPickerFragment.showRewardAiViewOnEarned(
    callback: LoadingDialog<Int>,
    loadingTitle: String,
    aiModel: AIPhotoModel
) {
    context?.let {
        val aiPhotoView = AIPhotoView(it)
        aiPhotoView.bindData(
            aiModel, loadingTitle, callback,
            forYou = forYouArg, currentDay = currDayArg, typeKey = detailText, detail = detailExtra
        )
        binding.cartoonSdFl.addView(aiPhotoView)
        // The dialog is skipped without an activity, and getModelType() must not be null here.
        activity?.let { activity->
            LoadingDialogBuilder.loadingDialog(activity, callback, loadingTitle, getModelType()!!)
        }
    }
}
