/*
 * Shows the damaged-photo message, then dismisses the host's loading indicator.
 */
package com.obvinix.photo.enhancer.picker.fragment

import com.obvinix.photo.enhancer.R

fun PhotoPickerFragment.reportObjRemovalError() {
    showToastRes(R.string.photo_damage_text)
    dismissHostLoading()
}
