package com.obvinix.photo.enhancer.dynamic

suspend fun showMessageCoroutine(activity: FaceDynamicSaveActivity, message: String) {
    // Clears the progress state before reporting the message to the user.
    FaceDynamicSaveActivity.resumeAndHideProgressFromStatic(activity)
    activity.showToast(message)
}
