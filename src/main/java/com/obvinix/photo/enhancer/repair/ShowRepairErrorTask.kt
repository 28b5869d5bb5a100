/*
 * Posts status 10001 to the progress state, then toasts the given message.
 */
package com.obvinix.photo.enhancer.repair

suspend fun showRepairErrorTask(activity: FaceRepairUploadActivity, errorMsg: String) {
    activity.progressState.postStatus(10001)
    activity.showToast(errorMsg)
}
