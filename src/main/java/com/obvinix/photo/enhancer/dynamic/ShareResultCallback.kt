/*
 * Takes a share result code and forwards it to shareResultCoroutine on the main dispatcher within
 * the activity's lifecycle scope.
 */
package com.obvinix.photo.enhancer.dynamic

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShareResultCallback(private val activity: FaceDynamicSaveActivity) : (Int) -> Unit {
    override fun invoke(code: Int) {
        activity.lifecycleScope.launch(Dispatchers.Main) { shareResultCoroutine(code, activity) }
    }
}
