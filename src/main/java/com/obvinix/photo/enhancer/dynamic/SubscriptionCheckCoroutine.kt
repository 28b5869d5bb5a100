/*
 * Suspend check that, for subscribers only, switches to the main thread, puts the preview adapter
 * into VIP mode, then starts the face dynamic process.
 */
package com.obvinix.photo.enhancer.dynamic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ParamUtils

class SubscriptionCheckCoroutine(private val activity: FaceDynamicSaveActivity) {

    suspend operator fun invoke() {
        if (ParamUtils.isSubscribe()) {
            withContext(Dispatchers.Main) {
                val adapter = activity.previewAdapter
                adapter.setVipMode(true)
                activity.startFaceDynamic()
            }
        }
    }
}
