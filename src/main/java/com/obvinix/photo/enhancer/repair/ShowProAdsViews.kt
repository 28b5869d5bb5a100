/*
 * Reverses HideProAdsViews: shows the pro icon, no-ads label and confirm button, and puts the pro
 * text in the label.
 */
package com.obvinix.photo.enhancer.repair

import android.view.View
import com.obvinix.photo.enhancer.R

fun FaceRepairUploadActivity.ShowProAdsViews() {
    binding.faceRepairProIcon.visibility = View.VISIBLE
    binding.faceRepairProTv.text = getString(R.string.enhance_pro_text)
    binding.faceRepairProNoadsTv.visibility = View.VISIBLE
    binding.faceRepairAdsComfimRepairBtn.visibility = View.VISIBLE
}
