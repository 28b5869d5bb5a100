/*
 * Function object that dismisses its dialog each time it is invoked; invoke forwards to
 * dismissDialogOnClick, which ignores the view it receives.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.dalnonia.base.dialog.BaseDialog

class DismissDialogOnClickLambda(private val dialog: BaseDialog) : (View) -> Unit {

    fun dismissDialogOnClick(i: View) {
        dialog.dismiss()
    }

    override fun invoke(p1: View) {
        dismissDialogOnClick(p1)
    }
}
