package com.obvinix.photo.enhancer.mine.fragments

import kotlinx.coroutines.delay
import unnamed.ClickGate

// Clears the stored click time once the debounce window has passed
private suspend fun ClickDebounceDelay() {
    // Suspends 1500 ms first, so cancelling the coroutine earlier leaves the stored time
    // unchanged.
    delay(1500L)
    ClickGate.setLastClickTime(0L)
}
