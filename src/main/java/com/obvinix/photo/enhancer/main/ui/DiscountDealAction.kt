/*
 * Picks the discount-deal step by subscription state: subscribers get the callback and the
 * discount window made visible, while others get the discount dialog without its enter animation
 * and a lifetime event report.
 */
package com.obvinix.photo.enhancer.main.ui

import android.view.View
import com.obvinix.photo.enhancer.R

private class DiscountDealAction(
    private val isSubscribed: Boolean,
    private val onDone: (() -> Unit)?,
    private val fragment: MainFragment
) {
    operator fun invoke() {
        if (isSubscribed) {
            // The callback runs before the window is shown, and a null callback is skipped.
            onDone?.invoke()
            fragment.setDiscountWindowVisibility(View.VISIBLE)
        } else {
            fragment.showDiscountDialog(fragment.dialogModel, R.style.DiscountDialogNoEnterAnimation, onDone)
            fragment.reportLifetimeEvent("DiscountDeal_Show")
        }
    }
}
