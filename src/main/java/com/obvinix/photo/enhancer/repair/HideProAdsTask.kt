/*
 * Hides the pro icon, the no-ads label and the ads confirm button on the face repair screen, and
 * sets the pro label to the enhance-pro string.
 */
package com.obvinix.photo.enhancer.repair

import android.view.View
import com.obvinix.photo.enhancer.R

suspend fun hideProAdsTask(activity: FaceRepairUploadActivity) {
    activity.binding.faceRepairProIcon.setVisibility(View.GONE)
    activity.binding.faceRepairProTv.setText(activity.getString(R.string.enhance_pro_text))
    activity.binding.faceRepairProNoadsTv.setVisibility(View.GONE)
    activity.binding.faceRepairAdsComfimRepairBtn.setVisibility(View.GONE)
}
