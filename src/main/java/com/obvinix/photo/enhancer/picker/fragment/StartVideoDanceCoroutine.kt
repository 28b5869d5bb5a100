/*
 * Runs the dance view setup on DispatcherHolder.mainDispatcher, suspending the caller until it
 * finishes, since that setup adds a view and opens a dialog.
 */
package com.obvinix.photo.enhancer.picker.fragment

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.withContext
import unnamed.DispatcherHolder

suspend fun startVideoDanceCoroutine(activity: FragmentActivity, photoPickerFragment: PhotoPickerFragment, localVideoPath: String) {
    withContext(DispatcherHolder.mainDispatcher) {
        aiVideoDanceViewCoroutine(activity, photoPickerFragment, localVideoPath)
    }
}
