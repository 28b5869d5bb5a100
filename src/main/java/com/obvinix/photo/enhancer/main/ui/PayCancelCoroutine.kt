/*
 * Shows the pay_cancel_text string resource as a toast through the fragment's showToastRes.
 */
package com.obvinix.photo.enhancer.main.ui

import com.obvinix.photo.enhancer.R

class PayCancelCoroutine(private val fragment: MainFragment) {

    suspend operator fun invoke() {
        fragment.showToastRes(R.string.pay_cancel_text)
    }
}
