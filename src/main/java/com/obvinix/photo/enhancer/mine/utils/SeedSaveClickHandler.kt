/*
 * Serves as the click callback for seed items, forcing its three nullable arguments non-null and
 * passing them to onSeedClick. The first click that finds the shared adStatus flag false logs a
 * portrait or art analytics event and sets the flag. Every click then builds a
 * SeedSaveUploadCoroutine from the handler's shared references and runs it in the activity's
 * lifecycle scope on the Default dispatcher.
 */
package com.obvinix.photo.enhancer.mine.utils

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.obvinix.photo.enhancer.common.widget.FitStartFrameImageView
import com.obvinix.photo.enhancer.mine.adapter.SaveSeedAdapter
import com.obvinix.photo.enhancer.mine.model.SaveSeedModel
import unnamed.AdStatus
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.ValueRef

class SeedSaveClickHandler (
    private val adStatus: AdStatus,
    private val type: Int,
    private val activity: FragmentActivity,
    private val ada: SaveSeedAdapter,
    private val resolutions: ValueRef<IntArray?>,
    private val outputPath: String,
    private val isUpList: MutableList<Pair<ViewModel, SaveSeedModel>>,
    private val restyleSaveUploadVM: ValueRef<ViewModel?>,
    private val aiComFSaveUploadVM: ValueRef<ViewModel?>,
    private val saveUploadVM: ValueRef<ViewModel?>,
    private val mData: ValueRef<MutableList<SaveSeedModel>?>
) : (SaveSeedModel?, FrameLayout?, FitStartFrameImageView?) -> Unit {

    /**
     * Any null argument throws a NullPointerException here, before any logging or upload work
     * starts.
     */
    override fun invoke(m: SaveSeedModel?, progress: FrameLayout?, it: FitStartFrameImageView?) {
        onSeedClick(m!!, progress!!, it!!)
    }

    fun onSeedClick(m: SaveSeedModel, progress: FrameLayout, it: FitStartFrameImageView) {
        // adStatus works as a one-shot gate: setting it true stops the event for later clicks that
        // share the same AdStatus.
        if (!adStatus.value) {
            adStatus.value = true
            // Only the AIPhoto type logs the portrait event; every other type value logs the art
            // event.
            if (type == EnhanceType.AIPhoto.ordinal) {
                val mBundle = Bundle()
                mBundle.putString("Source", "SeedClick")
                EventTracker.logBundleEvent(activity, "AIGC_Portrait_Savepg_More", mBundle)
            } else {
                val mBundle = Bundle()
                mBundle.putString("Source", "SeedClick")
                EventTracker.logBundleEvent(activity, "AIGC_Art_Savepg_More", mBundle)
            }
        }

        // The upload work starts off the main thread and is cancelled with the activity's
        // lifecycle; execute switches to Main itself for view changes.
        activity.lifecycleScope.launch(Dispatchers.Default) {
            val coroutine = SeedSaveUploadCoroutine(
                m = m,
                ada = ada,
                it = it,
                resolutions = resolutions,
                outputPath = outputPath,
                isUpList = isUpList,
                activity = activity,
                restyleSaveUploadVM = restyleSaveUploadVM,
                aiComFSaveUploadVM = aiComFSaveUploadVM,
                saveUploadVM = saveUploadVM,
                type = type,
                mData = mData,
                progress = progress
            )
            coroutine.execute()
        }
    }
}
