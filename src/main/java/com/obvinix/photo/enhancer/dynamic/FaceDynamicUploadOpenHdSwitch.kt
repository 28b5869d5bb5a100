/*
 * Shows the switch_open mipmap on the dynamicUploadOpenHdSwitch view; only the image changes,
 * nothing else.
 */
package com.obvinix.photo.enhancer.dynamic

private class FaceDynamicUploadOpenHdSwitch(
    private val activity: FaceDynamicUploadActivity
) {
    suspend operator fun invoke() {
        activity.binding.dynamicUploadOpenHdSwitch.setImageResource(com.obvinix.photo.enhancer.R.mipmap.switch_open)
    }
}
