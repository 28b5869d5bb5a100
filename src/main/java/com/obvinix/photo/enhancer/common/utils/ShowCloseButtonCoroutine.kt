/*
 * Shows the dialog's close button five seconds after the call starts. delay suspends without
 * blocking a thread, and cancelling the coroutine within that window leaves the button hidden.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.obvinix.photo.enhancer.databinding.DialogSubCancelFeedbackBinding
import kotlinx.coroutines.delay

class ShowCloseButtonCoroutine(private val binding: DialogSubCancelFeedbackBinding) {
    // 延迟显示关闭按钮
    suspend fun showCloseButton() {
        delay(5000)
        // The view change runs on whichever dispatcher the coroutine resumes on, so the caller
        // must launch this on the main thread.
        binding.close.visibility = View.VISIBLE
    }
}
