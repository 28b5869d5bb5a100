/*
 * Hides the upload-ads view on the face-repair upload screen.
 */
package com.obvinix.photo.enhancer.repair

import android.view.View

fun FaceRepairUploadActivity.HideUploadAds() {
    binding.faceRepairUploadAds.visibility = View.GONE
}
