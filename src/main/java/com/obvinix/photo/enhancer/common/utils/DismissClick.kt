/*
 * Click handler that only dismisses the given dialog and ignores the clicked view.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.dalnonia.base.dialog.BaseDialog

class DismissClick(private val dialog: BaseDialog) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog.dismiss()
    }
}
