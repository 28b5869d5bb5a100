/*
 * Handles a share result. Code 0 shows a success toast, marks the share in AppPrefs, dismisses the
 * stored dialog and restarts repair; any other code shows a failure toast.
 */
package com.obvinix.photo.enhancer.dynamic

import com.obvinix.photo.enhancer.R
import unnamed.AppPrefs

internal suspend fun shareOutcomeCoroutine(resultCode: Int, activity: FaceDynamicUploadActivity) {
    if (resultCode == 0) {
        activity.showToastRes(R.string.share_success_text)
        AppPrefs.instance.markShareAdded(activity)
        activity.dialog?.dismiss()
        activity.startRepair()
    } else {
        activity.showToastRes(R.string.share_failure_text)
    }
}
