package com.obvinix.photo.enhancer.main.ui

import com.obvinix.photo.enhancer.R

internal class PayCancelCoroutine(
    private val fragment: MainFragment
) {
    operator fun invoke() {
        // Only a toast; subscription state is not refreshed on cancel.
        fragment.showToast(R.string.pay_cancel_text)
    }
}
