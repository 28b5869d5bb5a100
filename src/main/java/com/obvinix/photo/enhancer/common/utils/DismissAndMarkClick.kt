/*
 * Click handler that sets the ad status to true before dismissing, so dismiss listeners read true.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.dalnonia.base.dialog.BaseDialog
import unnamed.AdStatus

class DismissAndMarkClick(
    private val adStatus: AdStatus,
    private val dialog: BaseDialog
) : (View) -> Unit {
    override fun invoke(v: View) {
        adStatus.value = true
        dialog.dismiss()
    }
}
