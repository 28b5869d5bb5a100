/*
 * Click listener that dismisses the given dialog on any click, whichever view was clicked.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.dalnonia.base.dialog.BaseDialog

class DismissClickListener(private val dialog: BaseDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
