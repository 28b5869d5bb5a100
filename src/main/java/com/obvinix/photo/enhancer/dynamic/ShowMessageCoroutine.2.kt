package com.obvinix.photo.enhancer.dynamic

internal suspend fun showMessageCoroutine(activity: FaceDynamicUploadActivity, message: String) {
    // Runs on the caller's dispatcher, with no switch to the main thread.
    activity.dismissLoading()
    activity.showToast(message)
}
