/*
 * Wraps finishing the given activity as a callback, which checkAds hands to the share-retention
 * dialog.
 */
package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.FragmentActivity

class FinishActivityAction(
    private val activity: FragmentActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.finish()
    }
}
