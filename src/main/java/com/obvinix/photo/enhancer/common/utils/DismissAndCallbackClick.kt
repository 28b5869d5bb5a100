/*
 * Click handler that closes the bottom sheet first and only then runs the caller's callback.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissAndCallbackClick(
    private val dialog: BottomSheetDialog,
    private val callback: () -> Unit
) : (View) -> Unit {
    override fun invoke(v: View) {
        dialog.dismiss()
        callback.invoke()
    }
}
