/*
 * Resumes the stored continuation with status.value, read when the dialog is dismissed; the
 * continuation must be resumed only once, so one dismissal per suspension.
 */
package com.obvinix.photo.enhancer.common.utils

import android.content.DialogInterface
import kotlin.coroutines.Continuation
import unnamed.AdStatus

class ResumeOnDismissWithValueListener(private val continuation: Continuation<Boolean>, private val status: AdStatus) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        continuation.resumeWith(Result.success(status.value))
    }
}
