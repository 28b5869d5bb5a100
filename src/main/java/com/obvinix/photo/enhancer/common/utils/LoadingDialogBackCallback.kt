package com.obvinix.photo.enhancer.common.utils

import androidx.activity.OnBackPressedCallback

/**
 * Enabled from creation, so back presses are swallowed until remove() is called.
 */
class LoadingDialogBackCallback() : OnBackPressedCallback(
    true // default to enabled
) {
    // Consumes back presses so that they do nothing
    override fun handleOnBackPressed() {

    }
}
