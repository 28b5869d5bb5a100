package com.obvinix.photo.enhancer.mine.fragments

import android.view.View
import com.obvinix.photo.enhancer.databinding.FragmentSaveCompareBinding

internal fun SaveCompareFragment.onResumeSelect(adHidden: Boolean) {
    // When the ad is hidden (a subscriber), the V2 VIP badge and the ad layout are hidden and going
    // back skips the exit dialog.
    if (!adHidden) {
        (binding as FragmentSaveCompareBinding).incTitleBar.enhanceSelect.setVipVisible(true)
    } else {
        (binding as FragmentSaveCompareBinding).incTitleBar.enhanceSelect.setVipVisible(false)
        shouldGoBack = true
        (binding as FragmentSaveCompareBinding).adsLayout.visibility = View.GONE
    }
}
