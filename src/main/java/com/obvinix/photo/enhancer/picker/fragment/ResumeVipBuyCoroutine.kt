/*
 * Shows the VIP banner fragment in the vipBuy container. It then pads the bottom of the preview
 * list by the container's height, so the last items are not hidden behind the banner.
 */
package com.obvinix.photo.enhancer.picker.fragment

import android.view.View
import androidx.core.view.ViewCompat
import unnamed.FragmentReplacer
import unnamed.setBottomPadding

internal fun resumeVipBuyCoroutine(fragment: PhotoPickerFragment) {
    FragmentReplacer.replaceFragment(
        fragmentManager = fragment.childFragmentManager,
        fragment = fragment.vipBannerFragment,
        containerId = fragment.binding.vipBuy.id
    )
    fragment.binding.rvImagePreview.clipToPadding = false
    with(fragment) {
        // The height is used right away only if layout is finished and no new layout is pending.
        // Otherwise the height could still be stale or zero.
        if (ViewCompat.isLaidOut(binding.vipBuy) && !binding.vipBuy.isLayoutRequested) {
            binding.rvImagePreview.setBottomPadding(fragment.binding.vipBuy.height)
        } else {
            binding.vipBuy.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself first, so the padding is applied only once, on
                    // the next layout pass.
                    view.removeOnLayoutChangeListener(this)
                    fragment.binding.rvImagePreview.setBottomPadding(view.height)
                }
            })
        }
    }
}
