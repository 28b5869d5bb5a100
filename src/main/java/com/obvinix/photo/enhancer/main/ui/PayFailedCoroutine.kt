/*
 * Shows the pay_failed_text string resource as a toast through the fragment's showToastRes.
 */
package com.obvinix.photo.enhancer.main.ui

import com.obvinix.photo.enhancer.R

class PayFailedCoroutine(private val fragment: MainFragment) {

    suspend operator fun invoke() {
        fragment.showToastRes(R.string.pay_failed_text)
    }
}
