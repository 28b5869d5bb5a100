package com.obvinix.photo.enhancer.dynamic

import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppPrefs

class ShareResultCallback(private val activity: FaceDynamicSaveActivity) : (Int) -> Unit {
    override fun invoke(result: Int) {
        // Toasts and dialogs are UI work, so they run on Main, tied to the activity lifecycle.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Only 0 counts as success; any other code shows the failure toast.
            if (result == 0) {
                activity.showToastRes(R.string.share_success_text)
                AppPrefs.getInstanceLazy().markShareAdded(activity)
                FaceDynamicSaveActivity.getLoadingDialog(activity)?.dismiss()
                FaceDynamicSaveActivity.startFaceDynamicWithDefaults(activity)
            } else {
                activity.showToastRes(R.string.share_failure_text)
            }
        }
    }
}
