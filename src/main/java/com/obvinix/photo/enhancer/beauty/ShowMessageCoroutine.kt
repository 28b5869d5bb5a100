package com.obvinix.photo.enhancer.beauty

internal fun showMessageCoroutine(activity: BeautyUploadActivity, message: String) {
    // Sets state 10001 first, the value most non-success statuses below also use.
    activity.stateLiveData.post(10001)
    activity.showToast(message)
}
