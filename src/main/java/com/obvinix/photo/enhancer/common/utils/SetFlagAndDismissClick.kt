/*
 * Click handler that sets the status flag to true, then dismisses the dialog if one was given.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.dalnonia.base.dialog.BaseDialog
import unnamed.AdStatus

class SetFlagAndDismissClick(
    private val status: AdStatus,
    private val dialog: BaseDialog?,
) : (View) -> Unit {
    override fun invoke(view: View) {
        status.value = true
        dialog?.dismiss()
    }
}
