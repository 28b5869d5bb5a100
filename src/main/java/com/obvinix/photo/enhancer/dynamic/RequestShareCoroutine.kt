/*
 * Gates the face-dynamic repair behind ParamUtils.isTimeEnough, which gets a retry action and two
 * callbacks. The first opens the use-times dialog tied to shareLauncher; the second opens the
 * limit-zero dialog. The use-times dialog reports a share result: 0 records the share, dismisses
 * the dialog and starts the repair, and any other value only shows a failure toast.
 */
package com.obvinix.photo.enhancer.dynamic

import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.EnhanceType
import unnamed.AppPrefs
import unnamed.ParamUtils

suspend fun FaceDynamicUploadActivity.RequestShareCoroutine() {
    ParamUtils.isTimeEnough(this, EnhanceType.FACE_DYNAMIC, FaceDynamicUploadRetryAction(this), {
        dialog = DialogBuilder.showDialogUseTimesOverwrite(
            activity = this,
            type = EnhanceType.FACE_DYNAMIC,
            subLaunchUtils = subLaunchUtils,
            launcher = shareLauncher
        ) {
            // Runs on the main dispatcher so the toasts and the dismiss happen on the UI thread.
            lifecycleScope.launch(Dispatchers.Main) {
                if (it == 0) {
                    showToastRes(R.string.share_success_text)
                    AppPrefs.instance.markShareAdded(this@RequestShareCoroutine)
                    dialog?.dismiss()
                    startRepair()
                } else {
                    showToastRes(R.string.share_failure_text)
                }
            }
        }
    }, {
        DialogBuilder.showDialogLimitZeroOverwrite(this, EnhanceType.FACE_DYNAMIC, subLaunchUtils)
    })
}
