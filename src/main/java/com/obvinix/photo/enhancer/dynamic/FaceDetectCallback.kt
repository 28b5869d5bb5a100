/*
 * Builds the listener run when face detection on a chosen image finishes: the box list is ignored,
 * and the count alone decides between an error toast and starting the upload.
 */
package com.obvinix.photo.enhancer.dynamic

import android.os.Bundle
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.FaceBox
import unnamed.EventTracker
import unnamed.LogWriter

fun createFaceDetectCallback(
    activity: FaceDynamicUploadActivity,
    imagePath: String,
    bundle: Bundle
): (Int, ArrayList<FaceBox>) -> Unit = { count, _ ->
    activity.dismissLoadingDialog()
    if (count <= 0) {
        // A count of zero or less ends here, and nothing is uploaded.
        activity.showToastRes(R.string.handle_error_msg_1)
    } else {
        // The progress shows and the sent path is recorded before the upload starts.
        activity.showProgress()
        // ShowImageSaveAction later passes this path on as oldCropFaceImagePath.
        activity.repairImagePath = imagePath
        activity.mUploadViewModel.uploadAnRepair(imagePath, activity.currentDetail(), activity)
        LogWriter.log("dynamic start : $imagePath")
        EventTracker.logEventAllBundle(activity, "Dynamic_Start", bundle)
    }
}
