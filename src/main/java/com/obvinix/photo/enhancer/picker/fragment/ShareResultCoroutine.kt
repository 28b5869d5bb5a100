/*
 * Handles a share outcome code. Zero is success: it records the share in preferences, closes the
 * share dialog and passes true to the callback. Any other code only shows the failure toast.
 */
package com.obvinix.photo.enhancer.picker.fragment

import com.obvinix.photo.enhancer.R
import unnamed.AppPrefs

class ShareResultCoroutine(
    private val fragment: PhotoPickerFragment,
    private val result: Int,
    private val callback: (Boolean) -> Unit
) {
    suspend fun run() {
        if (result == 0) {
            fragment.showToastRes(R.string.share_success_text)
            // A null context returns here, before the dialog closes or the callback runs.
            AppPrefs.instance.markShareAdded(fragment.context ?: return)
            fragment.shareDialog?.dismiss()
            callback(true)
        } else {
            fragment.showToastRes(R.string.share_failure_text)
        }
    }
}
