/*
 * Click handler that dismisses an optional dialog, then invokes the supplied action regardless.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.dalnonia.base.dialog.BaseDialog

class DismissAndRunListener(
    private val dialog: BaseDialog?,
    private val action: () -> Unit,
) : (View) -> Unit {
    override fun invoke(view: View) {
        dialog?.dismiss()
        action()
    }
}
