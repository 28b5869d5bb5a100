package com.obvinix.photo.enhancer.common.utils

import androidx.activity.OnBackPressedCallback

/**
 * Enabled from construction, so it consumes every back press while it is registered.
 */
class KolBackCallback : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // Back presses are consumed and ignored
    }
}
