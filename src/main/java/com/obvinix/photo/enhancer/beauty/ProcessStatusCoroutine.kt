/*
 * Turns an integer status from the beauty upload flow into a value posted to the activity's
 * stateLiveData, plus any dialog, toast, event or navigation that status needs. Statuses 1, 4 and
 * 6 through 12 post 10001, statuses 3 and 5 post 10000, and status 2 posts 10005. A null status or
 * any other value does nothing. Status 7 stores the dialog it creates on activity.dialog so that
 * the dialog's share callback can dismiss it later.
 */
package com.obvinix.photo.enhancer.beauty

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.mine.ui.LoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.DebugLog
import unnamed.DispatcherHolder
import unnamed.EnhanceType
import unnamed.EventTracker

internal fun processStatusCoroutine(scope: CoroutineScope, activity: BeautyUploadActivity, status: Int?) {
    when (status) {
        2 -> activity.stateLiveData.post(10005)
        1 -> activity.stateLiveData.post(10001)
        4 -> activity.stateLiveData.post(10001)
        3 -> activity.stateLiveData.post(10000)
        5 -> {
            // Status 5 logs the passed scope, then posts the same value as status 3.
            DebugLog.logScope(scope)
            activity.stateLiveData.post(10000)
        }
        6 -> activity.stateLiveData.post(10001)
        7 -> {
            activity.stateLiveData.post(10001)
            activity.dialog = DialogBuilder.showDialogUseTimesOverwrite(activity, EnhanceType.AUTO_BEAUTY, activity.subLaunchUtils, launcher = activity.shareLauncher, block = object : (Int) -> Unit {
                override fun invoke(p1: Int) {
                    // The callback runs on DispatcherHolder.mainDispatcher inside the activity's
                    // lifecycleScope, so it is cancelled if the activity is destroyed.
                    activity.lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                        // 0 means the share went through
                        if (p1 == 0) {
                            activity.showToastRes(R.string.share_success_text)
                            AppPrefs.instance.markShareAdded(activity)
                            activity.dialog?.dismiss()
                            // After a share succeeds and the dialog is dismissed, a programmatic
                            // click re-runs the confirm button's own click handler.
                            activity.binding.beautyUploadComfimRepairBtn.performClick()
                            return@launch
                        }
                        // Any result other than 0 only shows the failure toast and leaves the
                        // dialog open.
                        activity.showToastRes(R.string.share_failure_text)
                    }
                }
            })
        }
        8 -> {
            activity.stateLiveData.post(10001)
            DialogBuilder.showSubOverDialog(activity)
        }
        9 -> {
            activity.stateLiveData.post(10001)
            activity.showToast(activity.getResources().getString(R.string.use_have_cancel))
            // The cancel event is logged with an empty string as its value.
            EventTracker.logEvent(activity, "Beauty_Repair_Cancel", "")
        }
        10 -> {
            activity.stateLiveData.post(10001)
            DialogBuilder.openPermissionSettingDialog(activity, EnhanceType.AUTO_BEAUTY.ordinal)
        }
        11 -> {
            activity.stateLiveData.post(10001)
            // Status 11 clears the stored user data before opening LoginActivity. The current
            // activity is not finished here.
            AppPrefs.instance.clearUserData(activity)
            activity.startActivity(Intent(activity, LoginActivity::class.java))
        }
        12 -> {
            activity.stateLiveData.post(10001)
            activity.showToastRes(R.string.handle_error_msg_4)
        }
    }
}
