/*
 * Writes -1 to the timer's value, then hides the fragment's discount window with View.GONE.
 */
package com.obvinix.photo.enhancer.main.ui

import android.view.View
import unnamed.CountdownTimer

internal class ResetTimerAction(
    private val timer: CountdownTimer<Long>,
    private val fragment: MainFragment
) {
    operator fun invoke() {
        timer.value = -1L
        fragment.setDiscountWindowVisibility(View.GONE)
    }
}
