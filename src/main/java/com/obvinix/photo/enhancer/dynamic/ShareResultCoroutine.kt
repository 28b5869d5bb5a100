/*
 * Code 0 means the share worked: the share is recorded, the dialog stored by the error handler is
 * closed and face-dynamic processing starts. Any other code shows a failure toast.
 */
package com.obvinix.photo.enhancer.dynamic

import com.obvinix.photo.enhancer.R
import unnamed.AppPrefs

suspend fun shareResultCoroutine(code: Int, activity: FaceDynamicSaveActivity) {
    if (code == 0) {
        activity.showToastRes(R.string.share_success_text)
        AppPrefs.instance.markShareAdded(activity)
        val loadingDialog = activity.loadingDialog3
        loadingDialog?.dismiss()
        activity.startFaceDynamic()
    } else {
        activity.showToastRes(R.string.share_failure_text)
    }
}
