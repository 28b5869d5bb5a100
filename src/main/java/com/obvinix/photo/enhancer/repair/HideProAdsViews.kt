/*
 * Switches the face-repair upload screen to its non-pro look by hiding the pro icon, no-ads label
 * and confirm button.
 */
package com.obvinix.photo.enhancer.repair

import android.view.View
import com.obvinix.photo.enhancer.R

fun FaceRepairUploadActivity.HideProAdsViews() {
    binding.faceRepairProIcon.visibility = View.GONE
    // The label stays visible but shows the ads text instead.
    binding.faceRepairProTv.text = getString(R.string.enhance_ads_text)
    binding.faceRepairProNoadsTv.visibility = View.GONE
    binding.faceRepairAdsComfimRepairBtn.visibility = View.GONE
}
