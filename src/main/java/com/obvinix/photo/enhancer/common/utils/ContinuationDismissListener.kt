package com.obvinix.photo.enhancer.common.utils

import android.content.DialogInterface
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import unnamed.AdStatus

/** Resumes the waiting coroutine with the flag's value once the dialog is dismissed. */
class ContinuationDismissListener(
    private val continuation: Continuation<Boolean>,
    private val adStatus: AdStatus
) : DialogInterface.OnDismissListener{
    override fun onDismiss(dialog: DialogInterface?) {
        // A continuation resumes only once; a second onDismiss on the same instance throws
        // IllegalStateException.
        continuation.resume(adStatus.value)
    }
}
