/*
 * Passes three callbacks for FACE_DYNAMIC to ParamUtils.isTimeEnough, which picks the one that
 * runs. The three callbacks start the repair at once, open a share dialog, or show the limit
 * dialog. In the share path, a result of 0 records the share, closes the dialog and starts the
 * repair. Any other result only shows a failure toast.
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

private class FaceDynamicUploadRewardFailedFlow(
    private val activity: FaceDynamicUploadActivity
) {
    suspend operator fun invoke() {
        ParamUtils.isTimeEnough(activity, EnhanceType.FACE_DYNAMIC, {
            activity.startRepair()
        }, {
            // The dialog is kept in activity.dialog so the share result below can dismiss it.
            activity.dialog =
                DialogBuilder.showDialogUseTimesOverwrite(
                    activity,
                    EnhanceType.FACE_DYNAMIC,
                    activity.subLaunchUtils,
                    launcher = activity.shareLauncher,
                    block = { result ->
                        activity.lifecycleScope.launch(Dispatchers.Main) {
                            // Result handling runs on Main in lifecycleScope, so it is cancelled
                            // with the activity.
                            if (result == 0) {
                                activity.showToastRes(R.string.share_success_text)
                                // The share is recorded before startRepair so the repair sees
                                // it.
                                AppPrefs.instance.markShareAdded(activity)
                                activity.dialog?.dismiss()
                                activity.startRepair()
                            } else {
                                activity.showToastRes(R.string.share_failure_text)
                            }
                        }
                    }
                )
        }, {
            // This dialog is not stored in activity.dialog, so nothing here dismisses it.
            DialogBuilder.showDialogLimitZeroOverwrite(
                activity,
                EnhanceType.FACE_DYNAMIC,
                activity.subLaunchUtils
            )
        })
    }
}
