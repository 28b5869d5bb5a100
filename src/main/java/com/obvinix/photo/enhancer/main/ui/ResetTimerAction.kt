package com.obvinix.photo.enhancer.main.ui

import android.view.View
import unnamed.ValueHolder

private class ResetTimerAction(
    private val timer: ValueHolder<Long>,
    private val fragment: MainFragment
) {
    operator fun invoke() {
        // Timer holds -1 after reset, so reads are negative until set again.
        timer.setValue(-1L)
        fragment.setDiscountVisibility(View.GONE)
    }
}
