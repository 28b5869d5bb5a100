/*
 * Click handler that sets the ad status to true, closes the dialog, then logs a face-detect
 * confirmation for the enhance type only when tracking is on.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dalnonia.base.dialog.BaseDialog
import unnamed.AdStatus
import unnamed.EnhanceType
import unnamed.PhotoEventTracker

class ConfirmDismissClick(
    private val adStatus: AdStatus,
    private val dialog: BaseDialog,
    private val shouldTrack: Boolean,
    private val fragmentActivity: FragmentActivity,
    private val type: EnhanceType
) : (View) -> Unit {
    override fun invoke(v: View) {
        // Set before dismissing so a dismiss listener reads true.
        adStatus.value = true
        dialog.dismiss()
        if (shouldTrack) {
            PhotoEventTracker.logFaceDetectConfirm(fragmentActivity, type)
        }
    }
}
