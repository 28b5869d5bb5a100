/*
 * Removes the banner ad view from the layout; GONE also frees the space it took.
 */
package com.obvinix.photo.enhancer.beauty

import android.view.View

fun HideBannerAds(activity: BeautyUploadActivity) {
    activity.binding.beautyUploadBannerAds.visibility = View.GONE
}
