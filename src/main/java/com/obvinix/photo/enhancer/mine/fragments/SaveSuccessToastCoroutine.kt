/*
 * Waits one second without blocking the thread, then toasts the save-success string.
 */
package com.obvinix.photo.enhancer.mine.fragments

import com.obvinix.photo.enhancer.R
import kotlinx.coroutines.delay

internal suspend fun SaveCompareFragment.saveSuccessToast() {
    delay(1000)
    showToast(resources.getString(R.string.save_success))
}
