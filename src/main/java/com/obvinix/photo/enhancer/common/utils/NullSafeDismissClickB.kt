/*
 * Click handler that closes an optional dialog; when the dialog is null the click has no effect.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.dalnonia.base.dialog.BaseDialog

class NullSafeDismissClickB(private val dialog: BaseDialog?) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog?.dismiss()
    }
}
