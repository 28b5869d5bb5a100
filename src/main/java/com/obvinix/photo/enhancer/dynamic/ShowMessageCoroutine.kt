package com.obvinix.photo.enhancer.dynamic

suspend fun showMessageCoroutine(activity: FaceDynamicSaveActivity, message: String) {
    // Clears the progress state before reporting the message to the user.
    activity.resumeAndHideProgress()
    activity.showToast(message)
}

internal suspend fun showMessageCoroutine(activity: FaceDynamicUploadActivity, message: String) {
    // Runs on the caller's dispatcher, with no switch to the main thread.
    activity.dismissLoading()
    activity.showToast(message)
}
