/*
 * Maps a status code to a value pushed into waitTime and, for some codes, a follow-up step such as
 * a dialog or a toast.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.Analytics2

internal fun VideoEditActivity.handleErrorCode(status: Int?) {
    when (status) {
        1, 4 -> {
            waitTime.update(10001)
        }
        2 -> {
            waitTime.update(10005)
        }
        // Codes 3, 6 and 5 change nothing, and so do null and any code not listed.
        3, 6 -> { }
        8 -> {
            Analytics2.instance.logEvent(this, "AIVideo_Consume_Show", "")
            waitTime.update(10001)
            DialogBuilder.showSubOverDialog(this)
        }
        10 -> {
            waitTime.update(10001)
            DialogBuilder.openPermissionSettingDialog(this)
        }
        12 -> {
            waitTime.update(10001)
            showToastRes(R.string.handle_error_msg_4)
        }
        5 -> { }
    }
}
