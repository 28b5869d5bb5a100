package com.obvinix.photo.enhancer.dynamic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ParamUtils

private class FaceDynamicUploadLauncherCheck(
    private val activity: FaceDynamicUploadActivity
) {
    suspend operator fun invoke() {
        // Subscribers get the flag saved before startRepair, so the repair reads the updated
        // preference.
        if (ParamUtils.isSubscribe()) {
            withContext(Dispatchers.Main) {
                unnamed.AppPrefs.instance.setFaceDynamicSwitchDialogFlag(true)
                activity.startRepair()
            }
        }
    }
}
