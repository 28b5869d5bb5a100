/*
 * Removes the VIP banner child fragment and clears the preview list's bottom padding, so the
 * list's items reach the bottom edge again.
 */
package com.obvinix.photo.enhancer.picker.fragment

import unnamed.FragmentReplacer
import unnamed.setBottomPadding

internal fun resumePreviewCoroutine(fragment: PhotoPickerFragment) {
    FragmentReplacer.removeFragment(fragment.vipBannerFragment)
    fragment.binding.rvImagePreview.clipToPadding = false
    fragment.binding.rvImagePreview.setBottomPadding(0)
}
