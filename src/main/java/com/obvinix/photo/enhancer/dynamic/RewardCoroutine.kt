package com.obvinix.photo.enhancer.dynamic

import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.EnhanceType
import unnamed.AppPrefs
import unnamed.ParamUtils

suspend fun FaceDynamicUploadActivity.RewardCoroutine() {
    ParamUtils.isTimeEnough(this, EnhanceType.FACE_DYNAMIC, {
        // Unlike RequestShareCoroutine, the repair starts from a lambda here
        // instead of a retry action.
        startRepair()
    }, {
        dialog = DialogBuilder.showDialogUseTimesOverwrite(
            activity = this,
            type = EnhanceType.FACE_DYNAMIC,
            subLaunchUtils = subLaunchUtils,
            launcher = shareLauncher
        ) {
            lifecycleScope.launch(Dispatchers.Main) {
                if (it == 0) {
                    showToastRes(R.string.share_success_text)
                    // The share is recorded before startRepair so the refresh sees it; the
                    // dialog is dismissed only on success.
                    AppPrefs.instance.markShareAdded(this@RewardCoroutine)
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
