/*
 * Runs when the user already owns the lifetime product: it closes the discount dialog, hides the
 * discount window and shows the success toast.
 */
package com.obvinix.photo.enhancer.main.ui

import android.view.View
import com.obvinix.photo.enhancer.R

class LifeTimeOwnedHandler(private val fragment: MainFragment) {

    suspend operator fun invoke() {
        fragment.dismissDiscountDialog.invoke()
        fragment.setDiscountWindowVisibility(View.GONE)
        fragment.showToastRes(R.string.subscribe_success_text)
    }
}
