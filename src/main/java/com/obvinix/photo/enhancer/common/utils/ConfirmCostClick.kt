/*
 * Click handler for a cost confirmation: it logs an extra event for the video enhancer type,
 * dismisses the optional dialog, runs the confirm callback, then logs a general confirm event.
 */
package com.obvinix.photo.enhancer.common.utils

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.dalnonia.base.dialog.BaseDialog
import unnamed.EnhanceType
import unnamed.EventTracker

class ConfirmCostClick(
    private val enhanceTypeOrdinal: Int,
    private val activity: FragmentActivity,
    private val dialog: BaseDialog?,
    private val onConfirm: () -> Unit,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Compares ordinals, so the caller must pass the enum's ordinal rather than another index.
        if (enhanceTypeOrdinal == EnhanceType.AI_VIDEO_ENHANCER.ordinal) {
            EventTracker.instance.logEvent(
                activity,
                "VideoEn_Cost_Confirm",
                "",
            )
        }
        dialog?.dismiss()
        onConfirm()
        EventTracker.instance.logEvent(
            activity,
            "AIGC_Video_Cost_Confirm",
            "",
        )
    }
}
