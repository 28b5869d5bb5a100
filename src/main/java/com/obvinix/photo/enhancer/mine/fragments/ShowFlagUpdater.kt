/*
 * Callback that, only when passed true, sets the intent's extras as the fragment's arguments with
 * show set to false.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.content.Intent

class ShowFlagUpdater(
    private val intent: Intent,
    private val fragment: SaveCompareFragment
) : (Boolean) -> Unit {

    private fun applyShowFlag(isVipInterface: Boolean) {
        if (isVipInterface) {
            val extras = intent.extras
            // If the intent has no extras, no flag is written and the fragment's arguments become
            // null.
            extras?.putBoolean("show", false)
            fragment.arguments = extras
        }
    }

    override fun invoke(value: Boolean) {
        applyShowFlag(value)
    }
}
