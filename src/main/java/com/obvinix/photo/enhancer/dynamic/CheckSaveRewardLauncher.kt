/*
 * Wraps the save-reward check as a no-argument callback that launches it in the activity's
 * lifecycle scope, so it is cancelled along with the activity.
 */
package com.obvinix.photo.enhancer.dynamic

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class CheckSaveRewardLauncher(private val activity: FaceDynamicSaveActivity) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launch {
            checkSaveRewardCoroutine(activity)
        }
    }
}
