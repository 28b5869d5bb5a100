package com.obvinix.photo.enhancer.mine.fragments

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import unnamed.ClickGate

class ClickDelayCoroutine5 : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Allow clicks again once the debounce delay has passed.
        delay(1500L)
        // Cancelling during the 1500 ms delay skips this reset entirely.
        ClickGate.setLastClickTime(0L)
    }
}
