/*
 * Puts the upload screen into its pro state, undoing what HideProViews hides and switching the
 * label to the pro wording.
 */
package com.obvinix.photo.enhancer.beauty

import android.view.View
import com.obvinix.photo.enhancer.R

fun ShowProViews(activity: BeautyUploadActivity) {
    activity.binding.beautyProIcon.visibility = View.VISIBLE
    activity.binding.beautyProTv.text =activity.getString(R.string.pro_beautify)
    activity.binding.beautyProNoadsTv.visibility = View.VISIBLE
    activity.binding.beautyAdsComfimRepairBtn.visibility = View.VISIBLE
}
