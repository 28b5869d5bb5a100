/*
 * Passes a chosen share target on to the callback unless the value is -99. It logs every
 * selection, -99 included, through DialogBuilder.logShareResult along with the share_facebook_text
 * string.
 */
package com.obvinix.photo.enhancer.common.utils

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.R

class ShareTargetHandler : (Int) -> Unit {

    private val callback: (Int) -> Unit
    private val activity: FragmentActivity

    /**
     * @param callback 选中分享目标后的回调
     * @param activity 上下文
     */
    constructor(
        callback: (Int) -> Unit,
        activity: FragmentActivity
    ) {
        this.callback = callback
        this.activity = activity
    }

    fun onShareTargetSelected(p1: Int) {
        // -99 时不回调
        if (p1 != -99) {
            callback(p1)
        }
        // Logging comes after the callback and outside the check, so both 3 and -99 are logged,
        // but only 3 reaches the callback.
        DialogBuilder.logShareResult(activity, p1, activity.getString(R.string.share_facebook_text))
    }

    override fun invoke(p1: Int) {
        onShareTargetSelected(p1)
    }

}
