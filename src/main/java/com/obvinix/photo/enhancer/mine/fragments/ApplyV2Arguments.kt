/*
 * Callback that replaces the compare fragment's arguments, with show turned off, and switches its
 * enhance selector to V2.
 */
package com.obvinix.photo.enhancer.mine.fragments

import android.content.Intent
import android.os.Bundle

class ApplyV2Arguments(
    private val intent: Intent,
    private val fragment: SaveCompareFragment
) : (Boolean) -> Unit {

    private fun updateArguments(isClickSubEfficientRestoreV2: Boolean) {
        // The copy constructor gives a new Bundle, so the show flag is set on the copy and not on
        // the intent's extras.
        fragment.arguments = Bundle(intent.extras).apply {
            putBoolean("show", false)
        }
        fragment.binding.incTitleBar.enhanceSelect.selectType("V2")
    }

    override fun invoke(value: Boolean) {
        updateArguments(value)
    }
}
