/*
 * Boolean callback that dismisses the dialog only when called with true; false leaves it open.
 */
package com.obvinix.photo.enhancer.common.utils

import com.dalnonia.base.dialog.BaseDialog

class DismissOnConfirmCallback(private val dialog: BaseDialog) : (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            dialog.dismiss()
        }
    }
}
