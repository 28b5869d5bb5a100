/*
 * Hides the faceDynamicProNoadsTv view with GONE, so it takes no layout space.
 */
package com.obvinix.photo.enhancer.dynamic

import android.view.View

private class FaceDynamicUploadHideNoAds(private val activity: FaceDynamicUploadActivity) {
    suspend operator fun invoke() {
        activity.binding.faceDynamicProNoadsTv.visibility = View.GONE
    }
}
