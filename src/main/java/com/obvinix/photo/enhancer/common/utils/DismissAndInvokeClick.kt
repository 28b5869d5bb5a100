/*
 * Click handler that dismisses the bottom sheet first and only then runs the callback.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

class DismissAndInvokeClick(private val dialog: BottomSheetDialog, private val callback:()->Unit):(View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
        callback()
    }
}
