package com.obvinix.photo.enhancer.dynamic

/**
 * Wraps dismissLoadingDialog so it can be passed as a no-argument listener.
 */
fun createDismissCallback(activity: FaceDynamicUploadActivity): () -> Unit = {
    activity.dismissLoadingDialog()
}
