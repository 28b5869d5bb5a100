/*
 * Handles a share result code. A code of 0 shows a success toast, records the share in AppPrefs,
 * closes the dialog and re-clicks the bottom button of the current function. Any other code shows
 * a failure toast.
 */
package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.R
import unnamed.EnhanceType
import unnamed.AppPrefs

fun handleShareResult(
    it: Int,
    thiz: SaveCompareFragment,
    activity: FragmentActivity
) {
    if (it == 0) {
        thiz.showToastRes(R.string.share_success_text)
        AppPrefs.instance.markShareAdded(activity)
        thiz.dialog?.dismiss()
        // Only AUTO_BEAUTY, PHOTO_COLOR and CreaseRepair map to a button; for any other type,
        // handling ends after the dismiss.
        when (thiz.currentModel!!.type) {
            EnhanceType.AUTO_BEAUTY ->
                thiz.binding.bottomBeautifyFunction.performClick()

            EnhanceType.PHOTO_COLOR -> {
                thiz.binding.bottomColorFunction.performClick()
            }

            EnhanceType.CreaseRepair -> {
                thiz.binding.bottomCreaseFunction.performClick()
            }

            else -> {

            }
        }
    } else
        thiz.showToastRes(R.string.share_failure_text)
}
