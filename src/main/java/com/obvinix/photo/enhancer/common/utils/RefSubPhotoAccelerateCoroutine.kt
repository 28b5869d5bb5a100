/*
 * Suspending helper that sets the photo loading dialog's accelerate view from the subscription
 * status. It switches to the main dispatcher only for the view write, so it can be called from any
 * dispatcher.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.obvinix.photo.enhancer.databinding.LoadingDialogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ParamUtils

// Hides the accelerate banner for subscribers and shows it otherwise
suspend fun refSubPhotoAccelerateCoroutine(
    binding: LoadingDialogBinding
) {
    if (ParamUtils.isSubscribe()) {
        withContext(Dispatchers.Main) {
            // INVISIBLE rather than GONE keeps the view's space, so the surrounding layout does
            // not shift.
            binding.incAccelerate.root.visibility = View.INVISIBLE
        }
    } else {
        withContext(Dispatchers.Main) {
            binding.incAccelerate.root.visibility = View.VISIBLE
        }
    }
}
