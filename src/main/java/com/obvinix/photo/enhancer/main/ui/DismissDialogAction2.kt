/*
 * No-argument callback that dismisses the given dialog, and does nothing when the dialog is null.
 */
package com.obvinix.photo.enhancer.main.ui

import com.dalnonia.base.dialog.BaseDialog

class DismissDialogAction2(private val dialog: BaseDialog?) : () -> Unit {

    override fun invoke() {
        dialog?.dismiss()
    }
}
