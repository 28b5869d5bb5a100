/*
 * Turns a result code into the activity's UI response. Most branches close the loading dialog
 * first, then show a toast or dialog, or move to another screen. A null code or a code with no
 * branch does nothing.
 */
package com.obvinix.photo.enhancer.dynamic

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.mine.ui.LoginActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.EnhanceType
import unnamed.EventTracker

internal suspend fun resultCodeCoroutine(code: Int?, activity: FaceDynamicUploadActivity) {
    when (code) {
        1, 4, 6 -> activity.dismissLoadingDialog()
        // Code 5 leaves the loading dialog open and only hides the cancel button; when
        // progressView is null, nothing happens.
        5 -> activity.progressView?.hideCancelButton()
        7 -> {
            activity.dismissLoadingDialog()
            // The dialog is stored on the activity so the share callback can dismiss it. That
            // callback repeats the steps of shareOutcomeCoroutine, relaunched on the main
            // dispatcher.
            activity.dialog = DialogBuilder.showDialogUseTimesOverwrite(
                activity,
                EnhanceType.FACE_DYNAMIC,
                activity.subLaunchUtils,
                launcher = activity.shareLauncher
            ) { resultCode ->
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    if (resultCode == 0) {
                        activity.showToastRes(R.string.share_success_text)
                        AppPrefs.instance.markShareAdded(activity)
                        activity.dialog?.dismiss()
                        activity.startRepair()
                    } else {
                        activity.showToastRes(R.string.share_failure_text)
                    }
                }
            }
        }

        8 -> {
            activity.dismissLoadingDialog()
            DialogBuilder.showSubOverDialog(activity)
        }

        9 -> {
            activity.dismissLoadingDialog()
            val string = activity.resources.getString(R.string.use_have_cancel)
            activity.showToast(string)
            EventTracker.logEvent(activity, "Dynamic_Cancel", "")
        }

        10 -> {
            activity.dismissLoadingDialog()
            DialogBuilder.openPermissionSettingDialog(activity, EnhanceType.FACE_DYNAMIC.ordinal)
        }

        11 -> {
            activity.dismissLoadingDialog()
            // Stored user data is cleared before the login screen is opened.
            AppPrefs.instance.clearUserData(activity)
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }

        12 -> {
            activity.dismissLoadingDialog()
            activity.showToastRes(R.string.handle_error_msg_4)
        }
    }
}
