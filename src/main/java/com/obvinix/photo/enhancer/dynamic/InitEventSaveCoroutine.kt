/*
 * Gates the face dynamic start: users with neither a subscription nor credits go to the subscribe
 * flow, and the others reach checkAndStartFaceDynamic either through a switch dialog or directly.
 */
package com.obvinix.photo.enhancer.dynamic

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppPrefs
import unnamed.DispatcherHolder
import unnamed.ParamUtils

internal suspend fun FaceDynamicSaveActivity.initEventSaveCoroutine() {
    if (!ParamUtils.isSubscribe() && !ParamUtils.hasCredits(this@initEventSaveCoroutine)) {
        subLaunchUtils.launchSubscribe(
            this@initEventSaveCoroutine,
            Bundle().apply {
                putBoolean("isCallback", true)
                putString("source", "Dynamic_Tem_Savepg")
            }
        ) {
            if (it) {
                // A successful subscribe re-runs this flow by clicking continueGenerate; a false
                // result does nothing.
                binding.continueGenerate.performClick()
            }
        }
    } else {
        withContext(DispatcherHolder.mainDispatcher) {
            if (!AppPrefs.instance.isFaceDynamicSwitchDialogShown()) {
                DialogBuilder.showSwitchSaveTips(
                    this@initEventSaveCoroutine,
                    {
                        // Each dialog button starts checkAndStartFaceDynamic on the default
                        // dispatcher, passing false for the first callback and true for the
                        // second.
                        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                            checkAndStartFaceDynamic(false)
                        }
                    },
                    {
                        lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
                            checkAndStartFaceDynamic(true)
                        }
                    }
                )
            } else {
                // When the pref reports the dialog as shown, the true path runs directly, still on
                // the main dispatcher.
                checkAndStartFaceDynamic(true)
            }
        }
    }
}
