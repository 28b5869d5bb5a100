/*
 * Maps a numeric result code from the face-dynamic job to a reaction on the save activity. Most
 * codes first resume and hide the progress view, then show a dialog, a toast, a settings prompt or
 * the login screen. Null or unlisted codes do nothing.
 */
package com.obvinix.photo.enhancer.dynamic

import android.content.Intent
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.mine.ui.LoginActivity
import unnamed.EnhanceType
import unnamed.AppPrefs
import unnamed.Analytics2

suspend fun handleErrorCodeCoroutine(
    code: Int?,
    activity: FaceDynamicSaveActivity
) {
    when (code) {
        1, 4, 6 -> {
            activity.resumeAndHideProgress()
        }

        5 -> {
            // Code 5 keeps the progress showing and only removes its cancel button.
            activity.progressView?.hideCancelButton()
        }

        7 -> {
            activity.resumeAndHideProgress()
            val dialogShare = DialogBuilder.showDialogUseTimesOverwrite(
                activity,
                EnhanceType.FACE_DYNAMIC,
                activity.subLaunchUtils,
                launcher = activity.shareResultLauncher,
                block = ShareResultCallback(activity)
            )
            // Kept on the activity so that a successful share can later dismiss this dialog in
            // shareResultCoroutine.
            activity.loadingDialog3 = dialogShare
        }

        8 -> {
            activity.resumeAndHideProgress()
            DialogBuilder.showSubOverDialog(activity)
        }

        9 -> {
            activity.resumeAndHideProgress()
            activity.showToast(activity.resources.getString(R.string.use_have_cancel))
            Analytics2.logEvent(activity, "Dynamic_Cancel", "")
        }

        10 -> {
            activity.resumeAndHideProgress()
            DialogBuilder.openPermissionSettingDialog(
                activity, EnhanceType.FACE_DYNAMIC.ordinal
            )
        }

        11 -> {
            activity.resumeAndHideProgress()
            //退出登录
            AppPrefs.instance.clearUserData(activity)
            val intent = Intent(activity, LoginActivity::class.java)
            activity.startActivity(intent)
        }

        12 -> {
            activity.resumeAndHideProgress()
            activity.showToastRes(R.string.handle_error_msg_4)
        }
    }
}
