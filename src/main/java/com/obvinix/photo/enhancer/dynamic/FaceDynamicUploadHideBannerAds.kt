/*
 * Hides the faceDynamicUploadBannerAds view with GONE, so it also takes no layout space.
 */
package com.obvinix.photo.enhancer.dynamic

import android.view.View

private class FaceDynamicUploadHideBannerAds(private val activity: FaceDynamicUploadActivity) {
    suspend operator fun invoke() {
        activity.binding.faceDynamicUploadBannerAds.visibility = View.GONE
    }
}
