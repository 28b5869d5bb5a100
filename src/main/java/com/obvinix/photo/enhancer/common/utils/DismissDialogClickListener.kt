/*
 * Click listener that only dismisses the held dialog; the clicked view is not read.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.dalnonia.base.dialog.BaseDialog

class DismissDialogClickListener(
    private val dialog: BaseDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
