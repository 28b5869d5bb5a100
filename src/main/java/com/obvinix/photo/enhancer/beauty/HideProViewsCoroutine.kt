/*
 * Hides the pro icon, no-ads label and ad confirm button on the upload screen, and relabels the
 * pro text.
 */
package com.obvinix.photo.enhancer.beauty

import android.view.View
import com.obvinix.photo.enhancer.R

internal fun hideProViewsCoroutine(activity: BeautyUploadActivity) {
    activity.binding.beautyProIcon.visibility = View.GONE
    activity.binding.beautyProTv.text = activity.getString(R.string.pro_beautify)
    activity.binding.beautyProNoadsTv.visibility = View.GONE
    activity.binding.beautyAdsComfimRepairBtn.visibility = View.GONE
}
