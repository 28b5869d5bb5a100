/*
 * Makes hdVipIcon visible again, undoing HideVipIconCoroutine's GONE.
 */
package com.obvinix.photo.enhancer.dynamic

import android.view.View

private fun FaceDynamicUploadActivity.ShowVipIconCoroutine() {
    binding.hdVipIcon.visibility = View.VISIBLE
}
