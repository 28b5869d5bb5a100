/*
 * Closes the discount dialog through the fragment's dismissDiscountDialog, hides the discount
 * window, then shows the subscribe_success_text toast, in that order.
 */
package com.obvinix.photo.enhancer.main.ui

import android.view.View
import com.obvinix.photo.enhancer.R

class SubscribeOwnedCoroutine(private val fragment: MainFragment) {

    suspend operator fun invoke() {
        fragment.dismissDiscountDialog.invoke()
        fragment.setDiscountWindowVisibility(View.GONE)
        fragment.showToastRes(R.string.subscribe_success_text)
    }
}
