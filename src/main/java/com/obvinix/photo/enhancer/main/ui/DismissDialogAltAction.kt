/*
 * Dismisses the given dialog when invoked; a null dialog does nothing.
 */
package com.obvinix.photo.enhancer.main.ui

import com.dalnonia.base.dialog.BaseDialog

private class DismissDialogAltAction(private val dialog: BaseDialog?) {
    operator fun invoke() {
        dialog?.dismiss()
    }
}
