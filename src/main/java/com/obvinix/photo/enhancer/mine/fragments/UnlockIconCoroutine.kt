/*
 * Re-locks the other enhancement functions for users without a subscription after one is used. It
 * reads the subscription flag, then on the main thread shows the unlock icons of the two functions
 * other than the current type and clears their isUnlocked flags. The current function's own icon
 * and state are left as they are. Subscribers, and types outside the three handled ones, see no
 * change.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.EnhanceType
import unnamed.EnhanceOption
import unnamed.ParamUtils
import kotlin.jvm.internal.Ref.ObjectRef

suspend fun unlockIconCoroutine(
    thiz: SaveCompareFragment,
    colorFunctionTaskState: EnhanceOption,
    creaseTaskState: EnhanceOption,
    beautyTaskState: ObjectRef<EnhanceOption?>
) {
    // Fetched before switching to Main, so the check runs on the caller's dispatcher and only the
    // view updates run on the main thread.
    val isSub = ParamUtils.isSubscribe()
    withContext(Dispatchers.Main) {
        // Each function shows the unlock icons of the other two functions and resets their states
        // by clearing isUnlocked.
        when (thiz.currentModel!!.type) {
            EnhanceType.AUTO_BEAUTY -> {
                if (!isSub) {
                    thiz.binding.colorUnlockIcon.visibility = View.VISIBLE
                    colorFunctionTaskState.isUnlocked = false
                    thiz.binding.creaseUnlockIcon.visibility = View.VISIBLE
                    creaseTaskState.isUnlocked = false
                }
            }

            EnhanceType.PHOTO_COLOR -> {
                if (!isSub) {
                    thiz.binding.beautyUnlockIcon.visibility = View.VISIBLE
                    // If beautyTaskState.element is null, only the icon changes.
                    beautyTaskState.element?.isUnlocked = false
                    thiz.binding.creaseUnlockIcon.visibility = View.VISIBLE
                    creaseTaskState.isUnlocked = false
                }
            }

            // For CreaseRepair, colorUnlockIcon and beautyUnlockIcon become visible, while
            // creaseUnlockIcon keeps its current visibility.
            EnhanceType.CreaseRepair -> {
                if (!isSub) {
                    thiz.binding.colorUnlockIcon.visibility = View.VISIBLE
                    colorFunctionTaskState.isUnlocked = false
                    thiz.binding.beautyUnlockIcon.visibility = View.VISIBLE
                    beautyTaskState.element?.isUnlocked = false
                }
            }
            else -> {
            }
        }
    }
}
