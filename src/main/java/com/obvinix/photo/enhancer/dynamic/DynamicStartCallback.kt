/*
 * Handles the face-detection result for a dynamic job: it dismisses the loading dialog, then
 * either shows an error or starts the upload and repair for the stored url.
 */
package com.obvinix.photo.enhancer.dynamic

import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.FaceBox
import unnamed.EventTracker
import unnamed.LogWriter

class DynamicStartCallback(
    private val activity: FaceDynamicSaveActivity,
    private val url: String
) : (Int, ArrayList<FaceBox>) -> Unit {
    override fun invoke(faceCount: Int, faces: ArrayList<FaceBox>) {
        activity.dismissLoadingDialog()
        when {
            // A count of zero or below ends with an error toast and no upload.
            faceCount <= 0 -> activity.showToastRes(R.string.handle_error_msg_1)
            else -> {
                activity.showProgress()
                activity.uploadVM.uploadAnRepair(
                    url,
                    activity.findCurrentDetail(),
                    activity
                )
                LogWriter.append2("dynamic start : $url")
                EventTracker.logEventAll(activity, "Dynamic_Start", "")
            }
        }
    }
}
