/*
 * Applies a color enhancement option to the current model of a SaveCompareFragment. The suspend
 * function records ParamUtils.isSubscribe() in the AdStatus, then does all view work inside
 * postToMain. A cached result for the current type is restored and consumed first. Otherwise a
 * locked option attaches a ColorView when the recorded status is true, or else opens the
 * save-function dialog; an unlocked option opens that dialog directly.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.util.ArrayMap
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.obvinix.photo.enhancer.color.ColorView
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import com.obvinix.photo.enhancer.databinding.FragmentSaveCompareBinding

import kotlin.jvm.internal.Ref

import unnamed.AdStatus
import unnamed.EnhanceOption
import unnamed.EnhanceType
import unnamed.LoadingDialog
import unnamed.ParamUtils

/**
 * 应用功能协程
 */
suspend fun SaveCompareFragment.saveCompareApplyCoroutine(
    context: AdStatus,
    colorOption: EnhanceOption,
    targetType: Ref.ObjectRef<EnhanceType?>,
    historyModels: ArrayMap<EnhanceType, EnhanceOption>,
    triggerRefresh: LoadingDialog<Boolean>,
    activity: FragmentActivity,
    loading: LoadingDialog<Int>,
) {

    // Set before posting, so the block below reads this status when it chooses between processing
    // and the dialog.
    context.value = ParamUtils.isSubscribe()

    postToMain {

        // For a locked option the work goes on unless the target type equals the current model's
        // type, the fragment is confirmed and it succeeded; getCurrentModel() must be non-null
        // here or the !! throws.
        if (colorOption.isLocked) {

            //类型不同，或尚未确认，或确认后未成功时继续
            if (targetType.element != this@saveCompareApplyCoroutine.getCurrentModel()!!.type || (!this@saveCompareApplyCoroutine.isConfirmed() && targetType.element == this@saveCompareApplyCoroutine.getCurrentModel()!!.type) || (this@saveCompareApplyCoroutine.isConfirmed() && targetType.element == this@saveCompareApplyCoroutine.getCurrentModel()!!.type && !this@saveCompareApplyCoroutine.isSucceed())) {

                // A cached entry for the current type wins over processing; a null cached path
                // throws at the !!.
                if (historyModels.containsKey(this@saveCompareApplyCoroutine.getCurrentModel()?.type)) {

                    this@saveCompareApplyCoroutine.getCurrentModel()?.style = historyModels[this@saveCompareApplyCoroutine.getCurrentModel()?.type]?.style
                    this@saveCompareApplyCoroutine.getCurrentModel()?.path = historyModels[this@saveCompareApplyCoroutine.getCurrentModel()?.type]?.path!!

                    // Signalled only after both fields are copied, then the entry is removed so
                    // the next call for this type no longer finds it.
                    triggerRefresh.setValue(true)
                    historyModels.remove(this@saveCompareApplyCoroutine.getCurrentModel()?.type)
                } else if (context.value) {
                    // The ColorView is bound and added to fragmentContent before the loading
                    // dialog opens for the model's path and type.
                    val colorView = ColorView(activity)
                    colorView.bind(this@saveCompareApplyCoroutine.getCurrentModel()!!, loading, triggerRefresh)
                    (this@saveCompareApplyCoroutine.binding as FragmentSaveCompareBinding).fragmentContent.addView(colorView)
                    LoadingDialogBuilder.loadingDialog(activity, loading, this@saveCompareApplyCoroutine.getCurrentModel()!!.path, this@saveCompareApplyCoroutine.getCurrentModel()!!.type)
                } else {
                    // The saving flag is cleared before the dialog opens.
                    this@saveCompareApplyCoroutine.isSaving = false
                    // The block hides colorUnlockIcon and marks colorOption unlocked;
                    // DialogBuilder decides when it runs.
                    DialogBuilder.showSaveFunctionUseDialog(activity, this@saveCompareApplyCoroutine.permissionUtils, (this@saveCompareApplyCoroutine.binding as FragmentSaveCompareBinding).fragmentContent, colorOption, loading, triggerRefresh, (activity as BaseActivityVBind<*>).subLaunchUtils, block = {
                        (this@saveCompareApplyCoroutine.binding as FragmentSaveCompareBinding).colorUnlockIcon.visibility = View.GONE
                        colorOption.isUnlocked = true })
                }
            }
        } else {

            // Unlocked options skip the type, confirmation and status checks and leave isSaving
            // unchanged; a cache hit is restored and consumed as above, otherwise the dialog
            // opens.
            if (historyModels.containsKey(this@saveCompareApplyCoroutine.getCurrentModel()?.type)) {
                this@saveCompareApplyCoroutine.getCurrentModel()?.style = historyModels[this@saveCompareApplyCoroutine.getCurrentModel()?.type]?.style
                this@saveCompareApplyCoroutine.getCurrentModel()?.path = historyModels[this@saveCompareApplyCoroutine.getCurrentModel()?.type]?.path!!
                triggerRefresh.setValue(true)
                historyModels.remove(this@saveCompareApplyCoroutine.getCurrentModel()?.type)
            } else
                DialogBuilder.showSaveFunctionUseDialog(activity, this@saveCompareApplyCoroutine.permissionUtils, (this@saveCompareApplyCoroutine.binding as FragmentSaveCompareBinding).fragmentContent, colorOption, loading, triggerRefresh, (activity as BaseActivityVBind<*>).subLaunchUtils, block = {
                    (this@saveCompareApplyCoroutine.binding as FragmentSaveCompareBinding).colorUnlockIcon.visibility = View.GONE
                    colorOption.isUnlocked = true })
        }
    }
}
