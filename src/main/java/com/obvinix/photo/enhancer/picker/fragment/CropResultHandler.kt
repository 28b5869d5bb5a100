/*
 * Takes a finished bitmap, shows it in a DialogBuilder dialog with the model, and acts on the crop
 * path that the dialog passes back. First it logs an "AIGC_Art_Crop_Done" event with Source
 * "Manual". Then it picks one of three routes. When flag is set, it calls processSdModel straight
 * away. When today's cartoon count is zero and status.value is true, it also calls processSdModel.
 * Otherwise it shows the host loading and asks for consent, and after that it calls
 * processSdModelResult. Each step ends quietly if the fragment has no activity or context.
 */
package com.obvinix.photo.enhancer.picker.fragment

import android.graphics.Bitmap
import android.os.Bundle
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.AdStatus
import unnamed.AppPrefs
import unnamed.ConsentAdLoader
import unnamed.EventTracker
import unnamed.LoadingDialog

class CropResultHandler(
    private val fragment: PhotoPickerFragment,
    private val model: SDModel,
    private val flag: Boolean,
    private val loading: LoadingDialog<Int>,
    private val inputPath: String,
    private val status: AdStatus
) : Function1<Bitmap, Unit> {
    override fun invoke(bitmap: Bitmap) {
        onBitmapReady(bitmap)
    }

    private fun onBitmapReady(bitmap: Bitmap) {
        // With no activity, no dialog is shown and the bitmap is not used.
        val activity = fragment.getActivity() ?: return
        DialogBuilder.showGenderNoMainSubject(
            activity, bitmap, model
        ) { cropPath ->
            val bundle = Bundle()
            bundle.putString("Source", "Manual")
            // The context is checked inside the callback, so if it is missing by then, neither the
            // event nor the processing runs.
            val ctx = fragment.getContext() ?: return@showGenderNoMainSubject
            EventTracker.logBundleEvent(ctx, "AIGC_Art_Crop_Done", bundle)
            if (flag) {
                PhotoPickerFragment.processSdModel(
                    fragment, model, loading, inputPath, cropPath
                )
                return@showGenderNoMainSubject
            }
            // For example, a count of 0 with status.value true takes the direct route, while a
            // count of 0 with false, or a count of 3, goes through consent.
            val premiumUses = AppPrefs.instance.getTodayUseCartoonCount(fragment.getContext() ?: return@showGenderNoMainSubject)
            if (premiumUses == 0 && status.value) {
                PhotoPickerFragment.processSdModel(
                    fragment, model, loading, inputPath, cropPath
                )
                return@showGenderNoMainSubject
            }
            fragment.showHostDefaultLoading()
            val currentActivity = fragment.getActivity() ?: return@showGenderNoMainSubject
            // The count read above is handed on to processSdModelResult, so the consent path works
            // from that same value.
            ConsentAdLoader.requestConsent(currentActivity) {
                PhotoPickerFragment.processSdModelResult(
                    fragment,
                    premiumUses,
                    model,
                    loading,
                    inputPath,
                    cropPath
                )
            }
        }
    }
}
