/*
 * Function object that dismisses the held dialog whenever it is invoked with a view; invoke only
 * forwards to dismissDialog, which does not read the view.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.dalnonia.base.dialog.BaseDialog

class DismissDialogLambda(private val dialog: BaseDialog) : (View) -> Unit {
    // 关闭对话框
    fun dismissDialog(view: View) {
        dialog.dismiss()
    }

    override fun invoke(view: View) {
        dismissDialog(view)
    }
}
