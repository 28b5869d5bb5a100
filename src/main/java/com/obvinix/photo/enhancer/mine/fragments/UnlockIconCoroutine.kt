package com.obvinix.photo.enhancer.mine.fragments

import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.EnhanceType
import unnamed.ImageTaskState
import unnamed.ParamUtils
import kotlin.jvm.internal.Ref.ObjectRef

suspend fun unlockIconCoroutine(
    thiz: SaveCompareFragment,
    colorFunctionTaskState: ImageTaskState,
    creaseTaskState: ImageTaskState,
    beautyTaskState: ObjectRef<ImageTaskState?>
) {
    // Read once. Subscribers skip every icon change below.
    val isSub = ParamUtils.isSubscribe()
    // View visibility changes run on the main dispatcher.
    withContext(Dispatchers.Main) {
        // Each function shows the unlock icons of the other two functions and resets their states
        // with i(false).
        when (thiz.currentModel!!.d()) {
            EnhanceType.AUTO_BEAUTY -> {
                if (!isSub) {
                    thiz.binding.colorUnlockIcon.visibility = View.VISIBLE
                    colorFunctionTaskState.i(false)
                    thiz.binding.creaseUnlockIcon.visibility = View.VISIBLE
                    creaseTaskState.i(false)
                }
            }

            EnhanceType.PHOTO_COLOR -> {
                if (!isSub) {
                    thiz.binding.beautyUnlockIcon.visibility = View.VISIBLE
                    // If beautyTaskState.element is null, only the icon changes.
                    beautyTaskState.element?.i(false)
                    thiz.binding.creaseUnlockIcon.visibility = View.VISIBLE
                    creaseTaskState.i(false)
                }
            }

            EnhanceType.CreaseRepair -> {
                if (!isSub) {
                    thiz.binding.colorUnlockIcon.visibility = View.VISIBLE
                    colorFunctionTaskState.i(false)
                    thiz.binding.beautyUnlockIcon.visibility = View.VISIBLE
                    beautyTaskState.element?.i(false)
                }
            }
            else -> {
            }
        }
    }
}
