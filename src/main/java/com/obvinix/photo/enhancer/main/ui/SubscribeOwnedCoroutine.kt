package com.obvinix.photo.enhancer.main.ui

import com.obvinix.photo.enhancer.R
import unnamed.SubscriptionManager

internal class SubscribeOwnedCoroutine(
    private val fragment: MainFragment
) {
    operator fun invoke() {
        fragment.showToast(R.string.subscribe_success_text)
        // Refreshes right after the toast, without waiting for any dialog.
        SubscriptionManager.refresh()
    }
}
