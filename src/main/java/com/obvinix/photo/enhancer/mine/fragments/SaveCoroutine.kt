/*
 * Logs a save event, shows a save dialog when isSave is true, then runs saveFileCoroutine on the
 * IO dispatcher.
 */
package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.eventPointUpload

internal fun SaveAIGCFragment.saveCoroutine(it: FragmentActivity, isSave: Boolean?) {
    eventPointUpload(it, "AIGC_Portrait_Save", this.sid)
    // A null isSave throws here, so nothing is saved.
    if (isSave!!) {
        dialog = DialogBuilder.builderSaveDialog(it)
    }
    lifecycleScope.launch(Dispatchers.IO) {
        saveFileCoroutine(isSave, it)
    }
}
