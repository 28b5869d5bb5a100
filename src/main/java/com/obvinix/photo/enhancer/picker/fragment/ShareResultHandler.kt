/*
 * Turns a share result code into a coroutine on the main dispatcher in the fragment's lifecycle
 * scope, so ShareResultCoroutine's toasts and dialog dismissal run on the UI thread.
 */
package com.obvinix.photo.enhancer.picker.fragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class ShareResultHandler(
    private val fragment: PhotoPickerFragment,
    private val callback: (Boolean) -> Unit
) : Function1<Int, Unit> {
    override fun invoke(code: Int) {
        onShareResult(code)
    }

    fun onShareResult(code: Int) {
        fragment.lifecycleScope.launch(Dispatchers.Main) {
            ShareResultCoroutine(fragment, code, callback).run()
        }
    }
}
