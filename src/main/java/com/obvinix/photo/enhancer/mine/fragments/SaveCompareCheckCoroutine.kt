/*
 * Decides how a beauty option is applied to a SaveCompareFragment's current model, split into a
 * suspend function and a posted action object. The function stores ParamUtils.isSubscribe() in the
 * AdStatus and posts a SaveCompareCheckAction that holds the fragment, the cache map, the two refs
 * and both dialogs. When invoked, the action restores and consumes a cached result for the current
 * type. Failing that, a locked option binds a BeautyView or shows the save-function dialog,
 * depending on the stored status.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.util.ArrayMap
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.obvinix.photo.enhancer.beauty.BeautyView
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
 * 功能检查协程
 */
suspend fun SaveCompareFragment.saveCompareCheckCoroutine(context: AdStatus,
                                                          colorOption: Ref.ObjectRef<EnhanceOption?>,
                                                          enhanceType: Ref.ObjectRef<EnhanceType?>,
                                                          colorOptions: ArrayMap<EnhanceType, EnhanceOption>,
                                                          trigger: LoadingDialog<Boolean>,
                                                          activity: FragmentActivity,
                                                          loading: LoadingDialog<Int>
) {
    // Assigned before posting, so invoke() sees this status when choosing BeautyView over the
    // dialog.
    context.value = ParamUtils.isSubscribe()

    // The refs are passed as holders, so invoke() reads their element when it runs, not when the
    // action is built.
    postToMain(SaveCompareCheckAction(colorOption, enhanceType,this@saveCompareCheckCoroutine, colorOptions, trigger, context, activity, loading))
}

/**
 * Main-thread step that decides how to apply the chosen beauty option: reuse a cached result for
 * the type, process it directly for ad-free users, or show the unlock dialog.
 */
class SaveCompareCheckAction(
    private val colorOption: Ref.ObjectRef<EnhanceOption?>,
    private val enhanceType: Ref.ObjectRef<EnhanceType?>,
    private val fragment: SaveCompareFragment,
    private val colorOptions: ArrayMap<EnhanceType, EnhanceOption>,
    private val trigger: LoadingDialog<Boolean>,
    private val context: AdStatus,
    private val activity: FragmentActivity,
    private val loading: LoadingDialog<Int>
) : () -> Unit {

    /**
     * Each use calls getCurrentModel() anew, and every !! on it throws if it returns null.
     */
    override fun invoke() {
        // A null option in the ref throws here, before any other check.
        if (colorOption.element!!.isLocked) {
            //类型不同，或尚未确认，或确认后未成功时继续
            if (!(enhanceType.element != fragment.getCurrentModel()!!.type || (!fragment.isConfirmed() && enhanceType.element == fragment.getCurrentModel()!!.type) || (fragment.isConfirmed() && enhanceType.element == fragment.getCurrentModel()!!.type && !fragment.isSucceed())))
                // Reached only when the target type equals the current model's type, the fragment
                // is confirmed and it succeeded; nothing else happens then.
                return

            // A cached entry for the current type takes priority: style and path are copied, a
            // null cached path throws, then trigger fires and the entry is removed so it serves
            // once.
            if (colorOptions.containsKey(fragment.getCurrentModel()?.type)) {
                fragment.getCurrentModel()?.style = colorOptions[fragment.getCurrentModel()?.type]?.style
                fragment.getCurrentModel()?.path = colorOptions[fragment.getCurrentModel()?.type]?.path!!

                trigger.setValue(true)
                colorOptions.remove(fragment.getCurrentModel()?.type)
            } else if (context.value) {
                // With a true status the BeautyView is bound and added to fragmentContent before
                // the loading dialog opens for the model's path and type.
                val beautyView = BeautyView(activity)
                beautyView.bind(fragment.getCurrentModel()!!, loading, trigger)
                (fragment.binding as FragmentSaveCompareBinding).fragmentContent.addView(beautyView)
                LoadingDialogBuilder.loadingDialog(activity, loading, fragment.getCurrentModel()!!.path, fragment.getCurrentModel()!!.type)
            } else {
                // The saving flag is cleared before the dialog opens.
                fragment.isSaving = false
                // The block hides beautyUnlockIcon and sets isUnlocked on whatever option the ref
                // holds when the block runs.
                DialogBuilder.showSaveFunctionUseDialog(activity, fragment.permissionUtils, (fragment.binding as FragmentSaveCompareBinding).fragmentContent, colorOption.element!!, loading, trigger, (activity as BaseActivityVBind<*>).subLaunchUtils, block = {
                    (fragment.binding as FragmentSaveCompareBinding).beautyUnlockIcon.visibility = View.GONE
                    colorOption.element?.isUnlocked = true })
            }
        } else {
            // Unlocked options skip the type, confirmation and status checks and leave isSaving
            // untouched.
            if (colorOptions.containsKey(fragment.getCurrentModel()?.type)) {
                fragment.getCurrentModel()?.style = colorOptions[fragment.getCurrentModel()?.type]?.style
                fragment.getCurrentModel()?.path = colorOptions[fragment.getCurrentModel()?.type]?.path!!
                trigger.setValue(true)
                colorOptions.remove(fragment.getCurrentModel()?.type)
            } else
                DialogBuilder.showSaveFunctionUseDialog(activity, fragment.permissionUtils, (fragment.binding as FragmentSaveCompareBinding).fragmentContent, colorOption.element!!, loading, trigger, (activity as BaseActivityVBind<*>).subLaunchUtils, block = {
                    (fragment.binding as FragmentSaveCompareBinding).beautyUnlockIcon.visibility = View.GONE
                    colorOption.element?.isUnlocked = true })
        }
    }
}
