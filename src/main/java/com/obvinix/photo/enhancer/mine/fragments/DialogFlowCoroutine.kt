/*
 * Sends a user action through ParamUtils.isTimeEnough with three callbacks for the current model's
 * type. The first runs the supplied function. The second shows the use-times dialog and passes its
 * result to handleShareResult on the main thread. The third logs an SD_NOT_USE event and shows the
 * limit-zero dialog.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.common.base.BaseActivityVBind
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.ParamUtils

suspend fun DialogFlowCoroutine(activity: FragmentActivity, fragment: SaveCompareFragment, function: () -> Unit) {
    // Throws NullPointerException when no function model is current, before any callback runs.
    val imageTask = fragment.currentModel!!
    val i = imageTask.type
    ParamUtils.isTimeEnough(activity, i, {
        function.invoke()
    }, {
        // The dialog is kept on the fragment. Its result callback runs in the fragment's
        // lifecycleScope, so the handling is dropped once that scope is cancelled. currentModel is
        // dereferenced again here, when the callback runs.
        fragment.dialog = (
            DialogBuilder.showDialogUseTimesOverwrite(
                activity, fragment.currentModel!!.type,
                (activity as BaseActivityVBind<*>).subLaunchUtils,
                launcher = fragment.shareLauncher
            ) { value ->
                fragment.lifecycleScope.launch(Dispatchers.Main) {
                    handleShareResult(value, fragment, activity)
                }
            }
        )
    }, {
        val sourceName = ParamUtils.getTypeName(fragment.handlerType)
        val bundle = Bundle()
        bundle.putString("Source", sourceName)
        EventTracker.logBundleEvent(
            activity,
            "SD_NOT_USE",
            bundle
        )
        // If the fragment has no handler type, FACE_CARTOON is used instead. The cast to
        // BaseActivityVBind throws ClassCastException for any other activity.
        DialogBuilder.showDialogLimitZeroOverwrite(
            activity,
            fragment.handlerType ?: EnhanceType.FACE_CARTOON,
            (activity as BaseActivityVBind<*>).subLaunchUtils
        )
    })
}
