/*
 * Click handler that opens SubscribeActivity unless the status flag is set. It tags the activity
 * with a source string chosen by enhancement type, logs a page-open event and dismisses the
 * dialog.
 */
package com.obvinix.photo.enhancer.common.utils

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.mine.ui.SubscribeActivity
import com.dalnonia.base.dialog.BaseDialog
import unnamed.AdStatus
import unnamed.EnhanceOption
import unnamed.EnhanceType
import unnamed.EventTracker
import unnamed.SubscribeLauncher

class SubscribeClickListener(
    private val status: AdStatus,
    private val activity: FragmentActivity,
    private val option: EnhanceOption,
    private val launcher: SubscribeLauncher,
    private val dialog: BaseDialog
) : (View)->Unit {
    override fun invoke(p1: View) {
        // When status.value is true, the click does nothing and the dialog stays open.
        if (!status.value) {
            val intent = Intent(activity, SubscribeActivity::class.java)
            val sourceType = when (option.enhanceType) {
                // For example, CreaseRepair gives "FaceRepair_scratch". Types not listed fall back
                // to plain "FaceRepair".
                EnhanceType.CreaseRepair -> "FaceRepair_scratch"
                EnhanceType.PHOTO_COLOR -> "FaceRepair_bnw"
                EnhanceType.AUTO_BEAUTY -> "FaceRepair_skin"
                else -> "FaceRepair"
            }
            intent.putExtra("source", sourceType)
            intent.putExtra("sort", option.enhanceType)
            EventTracker.logEvent(activity, "Subscribe_Page_Open_All", "FunctionUnlock")
            // On a true result, the activity's intent is replaced by a copy of the subscribe
            // intent with show=false added. A false result leaves the activity's intent unchanged.
            launcher.launchIntent(intent) { result ->
                if (result) {
                    val newIntent = Intent(intent)
                    newIntent.putExtra("show", false)
                    activity.intent = newIntent
                }
            }
            // The dismiss runs right after the launch, without waiting for the result callback.
            dialog.dismiss()
        }
    }
}
