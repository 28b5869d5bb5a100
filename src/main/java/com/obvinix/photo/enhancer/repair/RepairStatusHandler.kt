package com.obvinix.photo.enhancer.repair

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.mine.ui.LoginActivity
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.DispatcherHolder
import unnamed.EnhanceType
import unnamed.EventTracker

// Maps a repair status code to the progress state and the matching UI reaction.
suspend fun repairStatusHandler(statusCode: Int?, activity: FaceRepairUploadActivity) {
    // Each nested test removes one code. Null, or any code outside 1 to 12, passes every test and
    // posts no state.
    if (statusCode == null || statusCode != 2) {
        if (statusCode == null || statusCode != 2) {
            if (statusCode == null || statusCode != 1) {
                if (statusCode == null || statusCode != 4) {
                    if (statusCode == null || statusCode != 3) {
                        if (statusCode == null || statusCode != 5) {
                            if (statusCode == null || statusCode != 6) {
                                if (statusCode == null || statusCode != 7) {
                                    if (statusCode == null || statusCode != 8) {
                                        if (statusCode == null || statusCode != 9) {
                                            if (statusCode == null || statusCode != 10) {
                                                if (statusCode == null || statusCode != 11) {
                                                    // Only a non-null 12 reaches this branch. It posts
                                                    // 10001 and shows the handle_error_msg_4 toast.
                                                    if (statusCode != null && statusCode == 12) {
                                                        activity.progressState.postStatus(10001)
                                                        activity.showToastRes(R.string.handle_error_msg_4)
                                                    }
                                                } else {
                                                    // Code 11: user data is cleared before LoginActivity
                                                    // is started.
                                                    activity.progressState.postStatus(10001)
                                                    AppPrefs.instance.clearUserData(activity)
                                                    activity.startActivity(
                                                        Intent(
                                                            activity,
                                                            LoginActivity::class.java
                                                        )
                                                    )
                                                }
                                            } else {
                                                // Code 10 opens the permission settings dialog for
                                                // the face repair type.
                                                activity.progressState.postStatus(10001)
                                                DialogBuilder.showPermissionSettingDialog(
                                                    activity,
                                                    EnhanceType.FACE_REPAIR.ordinal
                                                )
                                            }
                                        } else {
                                            // Code 9 shows the cancel toast and logs the cancel
                                            // event with an empty value.
                                            activity.progressState.postStatus(10001)
                                            activity.showToast(activity.resources.getString(R.string.use_have_cancel))
                                            EventTracker.logEvent(
                                                activity,
                                                "FaceRepair_Repair_Cancel",
                                                ""
                                            )
                                        }
                                    } else {
                                        // Code 8 posts 10001, then shows the subscription dialog.
                                        activity.progressState.postStatus(10001)
                                        DialogBuilder.showSubOverDialog(activity)
                                    }
                                } else {
                                    // Code 7 keeps the share dialog in loadingDialog so the
                                    // callback below can dismiss it.
                                    activity.progressState.postStatus(10001)
                                    activity.loadingDialog5 =
                                        DialogBuilder.showShareDialog(
                                            activity,
                                            EnhanceType.FACE_REPAIR,
                                            activity.subLaunchUtils,
                                            launcher = activity.shareLauncher
                                        ) { source ->
                                            activity.lifecycleScope.launch(DispatcherHolder.mainDispatcher) {
                                                // A source of 0 counts as success. Any other value
                                                // only shows the failure toast, and the dialog is
                                                // not dismissed here.
                                                if (source == 0) {
                                                    activity.showToastRes(R.string.share_success_text)
                                                    // The share is stored before the confirm button is
                                                    // clicked again, so the repeated request finds it
                                                    // already recorded.
                                                    AppPrefs.instance.markShareAdded(activity)
                                                    activity.loadingDialog5?.dismiss()
                                                    activity.binding.faceRepairUploadComfimRepairBtn.performClick()
                                                } else {
                                                    activity.showToastRes(R.string.share_failure_text)
                                                }
                                            }
                                        }
                                }
                            } else {
                                // Code 6 only posts 10001, with no message or dialog.
                                activity.progressState.postStatus(10001)
                            }
                        } else {
                            // Codes 5 and 3 both post 10000 and show nothing else.
                            activity.progressState.postStatus(10000)
                        }
                    } else {
                        activity.progressState.postStatus(10000)
                    }
                } else {
                    // Codes 4 and 1 post 10001 without any message.
                    activity.progressState.postStatus(10001)
                }
            } else {
                activity.progressState.postStatus(10001)
            }
        } else {
            activity.progressState.postStatus(10005)
        }
    } else {
        // Code 2 maps to 10005.
        activity.progressState.postStatus(10005)
    }
}
