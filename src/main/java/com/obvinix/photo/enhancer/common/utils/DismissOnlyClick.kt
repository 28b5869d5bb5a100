/*
 * Click handler that dismisses its required dialog and ignores the clicked view.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.dalnonia.base.dialog.BaseDialog

class DismissOnlyClick(private val dialog: BaseDialog) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog.dismiss()
    }
}
