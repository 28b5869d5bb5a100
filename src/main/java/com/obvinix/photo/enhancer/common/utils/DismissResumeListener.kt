/*
 * Resumes a suspended Boolean continuation when the dialog is dismissed, passing whatever the
 * shared status flag holds at that moment.
 */
package com.obvinix.photo.enhancer.common.utils

import android.content.DialogInterface
import unnamed.AdStatus
import unnamed.ResumableContinuation

class DismissResumeListener(
    private val continuation: ResumableContinuation<Boolean>,
    private val status: AdStatus,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        continuation.resumeWith(Result.success(status.value))
    }
}
