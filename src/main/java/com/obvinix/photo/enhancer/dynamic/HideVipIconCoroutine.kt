/*
 * Removes the activity's hdVipIcon from layout by setting it GONE.
 */
package com.obvinix.photo.enhancer.dynamic

import android.view.View

private fun FaceDynamicUploadActivity.HideVipIconCoroutine() {
    binding.hdVipIcon.visibility = View.GONE
}
