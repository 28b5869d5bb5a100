/*
 * Turns an error code into a waitTime update plus, depending on the code, a logged event and
 * subscription dialog, a permission-settings dialog or a toast.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.EventTracker

/*
 * Reacts to the error code reported while generating an AI video; codes without a branch are ignored.
 */
suspend fun VideoEditActivity.handleErrorCodeJob(errCode: Int?) {
    when (errCode) {
        2 -> {
            waitTime.update(10005)
        }

        // Codes 1 and 4 share this branch and show nothing to the user.
        1, 4 -> {
            waitTime.update(10001)
        }

        8 -> {
            // The event is logged before the dialog opens, with an empty value.
            EventTracker.logEvent(this, "AIVideo_Consume_Show", "")
            waitTime.update(10001)
            DialogBuilder.showSubOverDialog(this@handleErrorCodeJob)
        }

        10 -> {
            waitTime.update(10001)
            DialogBuilder.openPermissionSettingDialog(this@handleErrorCodeJob)
        }

        12 -> {
            waitTime.update(10001)
            this@handleErrorCodeJob.showToastRes(R.string.handle_error_msg_4)
        }

    }
}
