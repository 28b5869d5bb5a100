/*
 * Suspending helper for the video loading dialog's accelerate view. The subscription check runs on
 * the caller's dispatcher, and the visibility change runs on the main dispatcher, as views
 * require.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.obvinix.photo.enhancer.databinding.AiVideoLoadingDialogBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ParamUtils

// Hides the accelerate banner for subscribers and shows it otherwise
suspend fun refSubVideoAccelerateCoroutine(
    binding: AiVideoLoadingDialogBinding
) {
    if (ParamUtils.isSubscribe()) {
        withContext(Dispatchers.Main) {
            // INVISIBLE keeps the banner's layout space, so the dialog does not reflow when the
            // status changes.
            binding.incAccelerate.root.visibility = View.INVISIBLE
        }
    } else {
        withContext(Dispatchers.Main) {
            binding.incAccelerate.root.visibility = View.VISIBLE
        }
    }
}
