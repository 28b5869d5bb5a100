/*
 * Click handler that closes the bottom sheet, then saves the face-dynamic-switch dialog flag as
 * true in app preferences.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import unnamed.AppPrefs

class DismissAndSetFlagClick(
    private val dialog: BottomSheetDialog
) : (View) -> Unit {
    override fun invoke(v: View) {
        dialog.dismiss()
        AppPrefs.instance.setFaceDynamicSwitchDialogFlag(true)
    }
}
