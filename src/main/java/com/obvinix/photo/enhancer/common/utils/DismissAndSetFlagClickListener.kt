/*
 * View.OnClickListener that sets the ad status to true and then dismisses the dialog, so dismiss
 * listeners read true.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.dalnonia.base.dialog.BaseDialog
import unnamed.AdStatus

class DismissAndSetFlagClickListener(
    private val adStatus: AdStatus,
    private val dialog: BaseDialog
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adStatus.value = true
        dialog.dismiss()
    }
}
