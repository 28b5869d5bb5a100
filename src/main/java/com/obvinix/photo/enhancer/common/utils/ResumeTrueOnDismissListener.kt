/*
 * Resumes the waiting coroutine with true on dismissal, whatever closed the dialog; the
 * continuation may be resumed only once.
 */
package com.obvinix.photo.enhancer.common.utils

import android.content.DialogInterface
import kotlin.coroutines.Continuation

class ResumeTrueOnDismissListener(private val continuation: Continuation<Boolean>) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        continuation.resumeWith(Result.success(true))
    }
}
