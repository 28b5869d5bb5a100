/*
 * Share result handler that passes every code other than -99 to the caller, then logs it with the
 * TikTok share label.
 */
package com.obvinix.photo.enhancer.common.utils

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.R

class ShareTikTokHandler(
    private val onResult: (Int) -> Unit,
    private val activity: FragmentActivity,
) : (Int) -> Unit {
    override fun invoke(resultCode: Int) {
        when (resultCode) {
            -99 -> { }
            else -> onResult(resultCode)
        }
        // The result is logged for all codes, including -99.
        val shareType = activity.getString(R.string.share_tiktok_text)
        DialogBuilder.logShareResult(activity, resultCode, shareType)
    }
}
