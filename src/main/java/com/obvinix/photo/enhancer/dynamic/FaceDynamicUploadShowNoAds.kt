/*
 * Makes the faceDynamicProNoadsTv view VISIBLE, undoing the GONE set by
 * FaceDynamicUploadHideNoAds.
 */
package com.obvinix.photo.enhancer.dynamic

import android.view.View

private class FaceDynamicUploadShowNoAds(private val activity: FaceDynamicUploadActivity) {
    suspend operator fun invoke() {
        activity.binding.faceDynamicProNoadsTv.visibility = View.VISIBLE
    }
}
