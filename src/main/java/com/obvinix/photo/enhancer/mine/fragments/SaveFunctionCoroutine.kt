/*
 * Decides what happens when the user saves the current enhancement. It stores the subscription
 * status in adStatus, then on the main thread branches on imageTaskState.isUnlocked. On both
 * branches a cached result in curTaskMap for the current type takes priority; it is copied into
 * currentModel and then removed, so it is used once. Without a cached result, an unlocked task
 * opens a CreaseRepairView for subscribers, and every other case shows the save-function dialog.
 * That dialog's callback sets imageTaskState.isUnlocked to true, so a later call takes the
 * unlocked branch.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.util.ArrayMap
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.obvinix.photo.enhancer.common.utils.LoadingDialogBuilder
import com.obvinix.photo.enhancer.crease.CreaseRepairView
import unnamed.AdStatus
import unnamed.EnhanceType
import unnamed.EnhanceOption
import unnamed.LoadingDialog
import unnamed.ParamUtils
import kotlin.jvm.internal.Ref.ObjectRef

suspend fun saveFunctionCoroutine(
    adStatus: AdStatus,
    thiz: SaveCompareFragment,
    imageTaskState: EnhanceOption,
    finishFunctionType: ObjectRef<EnhanceType?>,
    curTaskMap: ArrayMap<EnhanceType, EnhanceOption>,
    loadingDialog: LoadingDialog<Boolean>,
    activity: FragmentActivity,
    allPaySuccess: LoadingDialog<Int>
) {
    // Read before posting to the main thread, so the block below branches on the subscription flag
    // from the moment of the save.
    adStatus.value = ParamUtils.isSubscribe()
    thiz.postToMain {
        if (imageTaskState.isUnlocked) {
            // Skip only when the current function already finished, was confirmed and succeeded
            if (finishFunctionType.element != thiz.currentModel!!.type ||
                (!thiz.isConfirm && finishFunctionType.element == thiz.currentModel!!.type) ||
                (thiz.isConfirm && finishFunctionType.element == thiz.currentModel!!.type && !thiz.isSucceed)
            ) {
                // Reached unless finishFunctionType matches the current type with isConfirm and
                // isSucceed both true; for example, a matching type that is confirmed but not
                // succeeded still gets here through the third clause.
                if (curTaskMap.containsKey(thiz.currentModel?.type)) {
                    val state = curTaskMap[thiz.currentModel?.type]
                    thiz.currentModel?.style = state?.style
                    thiz.currentModel?.path = state?.path!!
                    // The call to f comes after style and path are copied, so anything reacting to
                    // it sees the cached values; the entry is then removed so the same result is
                    // not applied twice.
                    loadingDialog.f(true)
                    curTaskMap.remove(thiz.currentModel?.type)
                } else {
                    if (adStatus.value) {
                        val creaseRepairView = CreaseRepairView(activity)
                        creaseRepairView.bind(
                            thiz.currentModel!!,
                            allPaySuccess,
                            loadingDialog
                        )
                        // The view is added to fragmentContent before the loading dialog is shown,
                        // and both are given the same allPaySuccess instance.
                        thiz.binding.fragmentContent.addView(creaseRepairView)
                        LoadingDialogBuilder.loadingDialog(activity, allPaySuccess, thiz.currentModel!!.path, thiz.currentModel!!.type)
                    } else {
                        // isSaving is reset only on this path; the other paths leave it unchanged.
                        thiz.isSaving = false
                        DialogBuilder.showSaveFunctionUseDialog(
                            activity,
                            thiz.permissionUtils,
                            thiz.binding.fragmentContent,
                            thiz.currentModel!!,
                            allPaySuccess,
                            loadingDialog,
                            (activity as BaseActivityVBind<*>).subLaunchUtils
                        ) {
                            // Hides the crease unlock icon whatever the current type is, and marks
                            // the task unlocked so the next save skips this dialog.
                            thiz.binding.creaseUnlockIcon.visibility = View.GONE
                            imageTaskState.isUnlocked = true
                        }
                    }
                }
            }

        } else {
            if (curTaskMap.containsKey(thiz.currentModel?.type)) {
                val state = curTaskMap[thiz.currentModel?.type]
                thiz.currentModel?.style = state?.style
                thiz.currentModel?.path = state?.path!!
                loadingDialog.f(true)
                curTaskMap.remove(thiz.currentModel?.type)
            } else {
                // Same dialog as the unsubscribed branch above, but subLaunchUtils comes from
                // hostActivity instead of activity; either cast throws ClassCastException if that
                // activity is not a BaseActivityVBind.
                DialogBuilder.showSaveFunctionUseDialog(
                    activity,
                    thiz.permissionUtils,
                    thiz.binding.fragmentContent,
                    thiz.currentModel!!,
                    allPaySuccess,
                    loadingDialog,
                    (thiz.hostActivity as BaseActivityVBind<*>).subLaunchUtils
                ) {
                    thiz.binding.creaseUnlockIcon.visibility = View.GONE
                    imageTaskState.isUnlocked = true
                }
            }
        }
    }
}
