package com.obvinix.photo.enhancer.dynamic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ParamUtils

private class FaceDynamicUploadInitViewCheck(
    private val activity: FaceDynamicUploadActivity
) {
    suspend operator fun invoke() {
        // Only non-subscribers get loadAds here, and it is switched to the main thread because
        // the caller may be on any dispatcher.
        if (!ParamUtils.isSubscribe()) {
            withContext(Dispatchers.Main) {
                activity.loadAds()
            }
        }
    }
}
