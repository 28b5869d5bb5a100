/*
 * Reacts to a review click on the dynamic face screen by deciding whether startRepair may run.
 * Users with a subscription or credits go straight to ParamUtils.isTimeEnough. Other users first
 * have the cutout view's bitmap saved as a PNG and passed to mUploadViewModel.detect. For them,
 * the same check is reached only when detection reports a positive count and the current detail is
 * not flagged by isVipTemp. That check receives three callbacks: one starts the repair, one shows
 * a dialog whose share result can start it, and one shows a limit dialog. Two review events are
 * logged at the end on every path except a missing cutout.
 */
package com.obvinix.photo.enhancer.dynamic

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppPrefs
import unnamed.BitmapSaver
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.ParamUtils
import unnamed.StoragePaths

internal suspend fun com.obvinix.photo.enhancer.dynamic.FaceDynamicUploadActivity.handleReviewClick() {
    // Subscribers and users holding credits skip cutout saving and detection entirely.
    if (ParamUtils.isSubscribe() || ParamUtils.hasCredits(this)) {
        // The callbacks are passed in this order: start the repair, show the share dialog, show
        // the zero-limit dialog.
        ParamUtils.isTimeEnough(
            this,
            EnhanceType.FACE_DYNAMIC,
            {
                startRepair()
            },
            {
                // The dialog is kept in the activity's dialog field so that the share callback
                // below can dismiss it before starting the repair.
                dialog = (
                    DialogBuilder.showDialogUseTimesOverwrite(
                        this,
                        EnhanceType.FACE_DYNAMIC,
                        subLaunchUtils,
                        block = { adType ->
                            lifecycleScope.launch(Dispatchers.Main) {
                                // An adType of 0 counts as a successful share: it is recorded in
                                // AppPrefs, the stored dialog is closed and the repair starts. Any
                                // other value only shows a failure toast.
                                when (adType) {
                                    0 -> {
                                        showToastRes(R.string.share_success_text)

                                        AppPrefs.instance.markShareAdded(this@handleReviewClick)

                                        // 关闭弹窗
                                        dialog?.dismiss()
                                        startRepair()
                                    }

                                    else -> {
                                        showToastRes(R.string.share_failure_text)
                                    }
                                }
                            }
                        },
                        launcher = shareLauncher
                    )
                )
            },
            {
                DialogBuilder.showDialogLimitZeroOverwrite(
                    this,
                    EnhanceType.FACE_DYNAMIC,
                    subLaunchUtils,
                )
            }
        )
    } else {
        // An empty list only shows the error toast, before any loading indicator is opened.
        if (list.size < 1) {
            showToastRes(R.string.handle_error_msg_1)
        } else {
            showDefaultLoading()
            // Loading is shown before the cutout is taken, so the null-cutout and zero-count paths
            // below dismiss it themselves.
            val srcBit = binding.faceDynamicCutoutView.getCutBounds()
            if (srcBit == null) {
                dismissLoadingDialog()
                showToastRes(R.string.handle_error_msg_1)
                // Returning here also skips the two tracking events at the end of the function.
                return
            }
            // The millisecond timestamp gives each cutout its own file under
            // StoragePaths.imageDir, so clicks made at different milliseconds write different
            // files.
            val inputFilePath =
                StoragePaths.imageDir + "/hpImg_cut_" + System.currentTimeMillis() + ".PNG"
            // The quality value of 100 has no effect here, because Android writes PNG losslessly.
            BitmapSaver.save(
                srcBit,
                inputFilePath,
                Bitmap.CompressFormat.PNG,
                100
            )
            // Detection receives the saved file path, not the bitmap. Its first callback gets a
            // count, and its second callback only shows the loading indicator again.
            mUploadViewModel.detect(
                this,
                inputFilePath,
                { count, _ ->
                    if (count <= 0) {
                        // A count of zero or less ends the flow with the error toast.
                        dismissLoadingDialog()
                        showToastRes(R.string.handle_error_msg_1)
                    } else {
                        val detail = currentDetail()
                        // A detail flagged by isVipTemp leads to the subscribe page instead of the
                        // usage check. A null detail goes on to the check.
                        if (detail?.isVipTemp() == true) {
                            dismissLoadingDialog()
                            openSubscribe()
                        } else {
                            // The same three-callback check as the subscribed path runs here,
                            // launched on Dispatchers.Default from inside the detection callback.
                            lifecycleScope.launch(Dispatchers.Default) {
                                ParamUtils.isTimeEnough(
                                    this@handleReviewClick,
                                    EnhanceType.FACE_DYNAMIC,
                                    {
                                        startRepair()
                                    },
                                    {
                                        dialog = (
                                            DialogBuilder.showDialogUseTimesOverwrite(
                                                this@handleReviewClick,
                                                EnhanceType.FACE_DYNAMIC,
                                                subLaunchUtils,
                                                block = { adType ->
                                                    lifecycleScope.launch(Dispatchers.Main) {
                                                        // Same handling as the subscribed path: adType 0
                                                        // records the share, dismisses the stored dialog and
                                                        // starts the repair.
                                                        when (adType) {
                                                            0 -> {
                                                                showToastRes(R.string.share_success_text)

                                                                AppPrefs.instance.markShareAdded(this@handleReviewClick)

                                                                // 关闭弹窗
                                                                dialog?.dismiss()
                                                                startRepair()
                                                            }

                                                            else -> {
                                                                showToastRes(R.string.share_failure_text)
                                                            }
                                                        }
                                                    }
                                                },
                                                launcher = shareLauncher
                                            )
                                        )
                                    },
                                    {
                                        DialogBuilder.showDialogLimitZeroOverwrite(
                                            this@handleReviewClick,
                                            EnhanceType.FACE_DYNAMIC,
                                            subLaunchUtils,
                                        )
                                    }
                                )
                            }
                        }
                    }
                }, {
                    showDefaultLoading()
                })
        }
    }
    // Both events are logged once per click, whatever branch ran above, unless the missing-cutout
    // return was taken.
    EventTracker.logEvent(this, "Dynamic_Review_Click", "")
    EventTracker.logEvent(this, "AllFunction_Review_Click", "")
}
