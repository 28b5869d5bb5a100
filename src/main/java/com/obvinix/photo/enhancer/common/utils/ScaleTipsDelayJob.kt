package com.obvinix.photo.enhancer.common.utils

import com.dalnonia.base.dialog.BaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Waits five seconds, then dismisses the dialog on the main thread. */
suspend fun scaleTipsDelayJob(dialog: BaseDialog?) {
    // If the coroutine is cancelled during this wait, the dismiss never runs.
    delay(5000)
    // Dismiss runs on the main thread; a null dialog just ends after the wait.
    withContext(Dispatchers.Main) {
        dialog?.dismiss()
    }
}
