/*
 * Back callback enabled from the start; its empty handler consumes each back press while
 * registered.
 */
package com.obvinix.photo.enhancer.common.utils

import androidx.activity.OnBackPressedCallback

class LoadingDialogBuilderAiVideoLoadingDialogCb1 : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {}
}
