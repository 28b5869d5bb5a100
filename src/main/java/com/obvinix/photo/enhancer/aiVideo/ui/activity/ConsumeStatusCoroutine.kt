/*
 * Turns a status code into a reaction on the activity: each handled code sets waitTime to 10005 or
 * 10001, and codes 8, 10 and 12 also show a dialog or toast. Null and unlisted codes change
 * nothing.
 */
package com.obvinix.photo.enhancer.aiVideo.ui.activity

import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.Analytics2

internal suspend fun consumeStatusCoroutine(integer: Int?, activity: VideoEditActivity) {
    when (integer) {
        2 -> activity.waitTime.update(10005)
        1 -> activity.waitTime.update(10001)
        4 -> activity.waitTime.update(10001)
        // Code 8 logs its analytics event before any other step.
        8 -> {
            Analytics2.instance.logEvent(activity, "AIVideo_Consume_Show", "")
            activity.waitTime.update(10001)
            DialogBuilder.showSubOverDialog(activity)
        }
        10 -> {
            activity.waitTime.update(10001)
            DialogBuilder.openPermissionSettingDialog(activity)
        }
        12 -> {
            activity.waitTime.update(10001)
            activity.showToastRes(R.string.handle_error_msg_4)
        }
    }
}
