/*
 * Handles rewarded-ad callbacks for object removal. After a reward, or after a load or show
 * failure that AdManager allows to proceed, it opens the removal loading dialog for the image and
 * sets isPerceptionEnabled. It then launches uploadAndRepair, adFailedLoadCoroutine or
 * adFailedShowCoroutine on viewModelScope with Dispatchers.IO. Failures that may not proceed show
 * the handle_error_msg_4 toast instead. The activity's loading dialog is dismissed after a load, a
 * load failure or a show failure.
 */
package com.obvinix.photo.enhancer.objrem.vm

import androidx.lifecycle.viewModelScope
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import com.dalnonia.base.component.BaseActivity
import kotlinx.coroutines.launch
import unnamed.AdEventListener
import unnamed.AdManager
import unnamed.AdStatus
import unnamed.EnhanceType
import unnamed.LoadingDialog
import kotlinx.coroutines.Dispatchers

class RewardAdListener(
    private val activity: BaseActivity,
    private val loadingDialog: LoadingDialog<Int>,
    private val objremParams: RemoveUploadVM.ObjremParams,
    private val viewModel: RemoveUploadVM,
    private val adStatus: AdStatus
) : AdEventListener.AdListener() {

    /**
     * Adds nothing to the base behaviour.
     */
    override fun onAdClosed() {
        super.onAdClosed()
    }

    override fun onAdLoadFailed(msg: String, code: Int) {
        super.onAdLoadFailed(msg, code)
        // Dismissal happens first here, before the removal loading dialog may be opened.
        activity.dismissLoadingDialog()
        if (AdManager.canProceedAfterLoadError(code)) {
            LoadingDialogBuilder.loadingDialog(
                activity,
                loadingDialog,
                objremParams.imagePath,
                EnhanceType.REMOVE_OBJECT
            )
            // The flag is set before the coroutine starts, so the work launched below sees it as
            // true.
            viewModel.isPerceptionEnabled = true
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.adFailedLoadCoroutine(objremParams)
            }
        } else {
            activity.showToastRes(R.string.handle_error_msg_4)
        }
    }

    override fun onAdShowFailed(msg: String, code: Int) {
        super.onAdShowFailed(msg, code)
        if (AdManager.canProceedAfterShowError(code)) {
            LoadingDialogBuilder.loadingDialog(
                activity,
                loadingDialog,
                objremParams.imagePath,
                EnhanceType.REMOVE_OBJECT
            )
            viewModel.isPerceptionEnabled = true
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.adFailedShowCoroutine(objremParams)
            }
        } else {
            activity.showToastRes(R.string.handle_error_msg_4)
        }
        // Unlike the load-failure path, dismissal runs after the branch, so it comes after the
        // removal dialog may have been opened.
        activity.dismissLoadingDialog()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        activity.dismissLoadingDialog()
    }

    override fun onUserEarnedReward(amount: Int, type: String) {
        super.onUserEarnedReward(amount, type)
        // The reward is recorded in adStatus before the upload is launched.
        adStatus.value = true
        LoadingDialogBuilder.loadingDialog(
            activity,
            loadingDialog,
            objremParams.imagePath,
            EnhanceType.REMOVE_OBJECT
        )
        viewModel.isPerceptionEnabled = true
        // The upload and repair run on the IO dispatcher in viewModelScope, so they are cancelled
        // with the view model.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.uploadAndRepair(objremParams)
        }
    }
}
