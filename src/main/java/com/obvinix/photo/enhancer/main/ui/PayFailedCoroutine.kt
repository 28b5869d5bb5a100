package com.obvinix.photo.enhancer.main.ui

import com.obvinix.photo.enhancer.R

internal class PayFailedCoroutine(
    private val fragment: MainFragment
) {
    operator fun invoke() {
        // Toast only; unlike SubscribeOwnedCoroutine, no subscription refresh follows.
        fragment.showToast(R.string.pay_failed_text)
    }
}
