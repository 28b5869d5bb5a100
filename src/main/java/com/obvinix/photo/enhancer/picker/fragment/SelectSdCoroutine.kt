/*
 * Runs the SD model directly for premium users, or when today's cartoon count is zero and
 * status.value is true. Otherwise it shows the host loading and asks for consent, then calls
 * processSdModelResult with the count. A missing context or activity ends the call quietly.
 */
package com.obvinix.photo.enhancer.picker.fragment

import com.obvinix.photo.enhancer.cartoon.model.SDModel
import unnamed.AdStatus
import unnamed.AppPrefs
import unnamed.ConsentAdLoader
import unnamed.LoadingDialog

internal suspend fun processWorkflow(
    fragment: PhotoPickerFragment,
    isPremium: Boolean,
    model: SDModel,
    loadingDialog: LoadingDialog<Int>,
    inputPath: String,
    outputPath: String,
    status: AdStatus
) {
    if (isPremium) {
        PhotoPickerFragment.processSdModel(fragment, model, loadingDialog, inputPath, outputPath)
        return
    }
    val context = fragment.getContext() ?: return
    val count = AppPrefs.instance.getTodayUseCartoonCount(context)
    // For example, a count of 0 with status.value false still goes through consent.
    if (count == 0 && status.value) {
        PhotoPickerFragment.processSdModel(fragment, model, loadingDialog, inputPath, outputPath)
        return
    }
    fragment.showHostDefaultLoading()
    val activity = fragment.getActivity() ?: return
    ConsentAdLoader.requestConsent(activity) {
        PhotoPickerFragment.processSdModelResult(fragment, count, model, loadingDialog, inputPath, outputPath)
    }
}
