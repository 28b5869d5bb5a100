/*
 * Rewarded-ad listener that starts an enhancement for the option's type. It does this after a
 * reward or after an accepted load error. In both cases it calls onRewarded, sets loadingFlag to
 * true, adds a type-specific enhancement view to the container and opens the progress dialog
 * through LoadingDialogBuilder. Each view is bound to the same progressDialog and resultFlag
 * objects held here, so the view and the shown dialog share them. The reward path also requires
 * requestStoragePermission to return true before any view is added. The load-error path skips that
 * check.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.beauty.BeautyView
import com.obvinix.photo.enhancer.color.ColorView
import com.obvinix.photo.enhancer.crease.CreaseRepairView
import com.obvinix.photo.enhancer.mine.ui.SaveActivity
import unnamed.AdEventListener
import unnamed.AdManager
import unnamed.EnhanceOption
import unnamed.EnhanceType
import unnamed.LoadingDialog
import unnamed.LogWriter
import unnamed.StoragePermissionHelper

/**
 * Ad listener that runs the chosen enhancement once a reward is earned. Error codes that
 * AdManager.canProceedAfterLoadError accepts also count as earned.
 */
class EarnedRewardCallback(
    private val onRewarded: () -> Unit,
    private val loadingFlag: LoadingDialog<Boolean>,
    private val activity: FragmentActivity,
    private val progressDialog: LoadingDialog<Int>,
    private val option: EnhanceOption,
    private val container: ViewGroup,
    private val resultFlag: LoadingDialog<Boolean>,
    private val permissionHelper: StoragePermissionHelper
) : AdEventListener.AdListener(){
    override fun onAdLoadFailed(msg: String, code: Int) {
        super.onAdLoadFailed(msg, code)
        // The body of this branch matches onUserEarnedReward except that it does not request
        // storage permission.
        if (AdManager.canProceedAfterLoadError(code)) {
            // onRewarded runs before the flag update and before any view is built.
            onRewarded()
            loadingFlag.update(true)
            LogWriter.log("earnedReward to error")
            // Only AUTO_BEAUTY, PHOTO_COLOR and CreaseRepair add a view. Any other type adds
            // nothing and opens no progress dialog, although loadingFlag is already true.
            when (option.enhanceType) {
                EnhanceType.AUTO_BEAUTY -> {
                    val beautyView = BeautyView(activity)
                    beautyView.bind(option, progressDialog, resultFlag)
                    container.addView(beautyView)
                    // AUTO_BEAUTY passes sourcePath with a non-null assertion, so a null
                    // sourcePath throws NullPointerException here. The other two types pass
                    // imagePath.
                    LoadingDialogBuilder.loadingDialog(
                        activity,
                        progressDialog,
                        option.sourcePath!!,
                        option.enhanceType
                    )
                }

                EnhanceType.PHOTO_COLOR -> {
                    val colorView = ColorView(activity)
                    colorView.bind(option, progressDialog, resultFlag)
                    container.addView(colorView)
                    LoadingDialogBuilder.loadingDialog(
                        activity,
                        progressDialog,
                        option.imagePath,
                        option.enhanceType
                    )
                }

                EnhanceType.CreaseRepair -> {
                    val creaseRepairView = CreaseRepairView(activity)
                    creaseRepairView.bind(option, progressDialog, resultFlag)
                    container.addView(creaseRepairView)
                    LoadingDialogBuilder.loadingDialog(
                        activity,
                        progressDialog,
                        option.imagePath,
                        option.enhanceType
                    )
                }

                else -> {

                }
            }
            LogWriter.log("earnedReward to error")
        }else{
            // A rejected error code reports false through loadingFlag, and no view is added.
            loadingFlag.update(false)
            // The error toast appears only when the host is a SaveActivity. Other hosts get no
            // message.
            if(activity is SaveActivity){
                activity.showToast(activity.getString(R.string.handle_error_msg_4))
            }
        }
    }

    /**
     * Closing the ad adds nothing to the base behaviour. Enhancement starts only from
     * onUserEarnedReward or onAdLoadFailed.
     */
    override fun onAdClosed() {
    super.onAdClosed()
    }

    override fun onUserEarnedReward(amount: Int, type: String) {
        super.onUserEarnedReward(amount, type)
            // The flag and onRewarded run whatever the permission result. Only the view and dialog
            // depend on it.
            loadingFlag.update(true)
            onRewarded()
            if (permissionHelper.requestStoragePermission(activity)) {
                when (option.enhanceType) {
                    EnhanceType.AUTO_BEAUTY -> {
                        val beautyView = BeautyView(activity)
                        beautyView.bind(option, progressDialog, resultFlag)
                        container.addView(beautyView)
                        LoadingDialogBuilder.loadingDialog(
                            activity,
                            progressDialog,
                            option.sourcePath!!,
                            option.enhanceType
                        )
                    }

                    EnhanceType.PHOTO_COLOR -> {
                        val colorView = ColorView(activity)
                        colorView.bind(option, progressDialog, resultFlag)
                        container.addView(colorView)
                        LoadingDialogBuilder.loadingDialog(
                            activity,
                            progressDialog,
                            option.imagePath,
                            option.enhanceType
                        )
                    }

                    EnhanceType.CreaseRepair -> {
                        val creaseRepairView = CreaseRepairView(activity)
                        creaseRepairView.bind(option, progressDialog, resultFlag)
                        container.addView(creaseRepairView)
                        LoadingDialogBuilder.loadingDialog(
                            activity,
                            progressDialog,
                            option.imagePath,
                            option.enhanceType
                        )
                    }

                    else -> {}
                }
            }
            // This log line runs even when permission was refused and nothing was started.
            LogWriter.log("SaveActivity EarnedReward to save")
        }
}
