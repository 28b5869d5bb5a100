/*
 * Puts the upload screen into its plain state by hiding the pro-only views that ShowProViews
 * reveals.
 */
package com.obvinix.photo.enhancer.beauty

import android.view.View
import com.obvinix.photo.enhancer.R

fun HideProViews(activity: BeautyUploadActivity) {
    activity.binding.beautyProIcon.visibility = View.GONE
    // The label stays visible; only its text changes.
    activity.binding.beautyProTv.text =activity.getString(R.string.beautify)
    activity.binding.beautyProNoadsTv.visibility = View.GONE
    activity.binding.beautyAdsComfimRepairBtn.visibility = View.GONE


}
