/*
 * Dismisses the dialog on click when it exists, otherwise does nothing and ignores the view.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.dalnonia.base.dialog.BaseDialog

class NullSafeDismissClickC(private val dialog: BaseDialog?) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog?.dismiss()
    }
}
