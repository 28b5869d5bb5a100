package com.obvinix.photo.enhancer.mine.fragments

import kotlinx.coroutines.delay
import unnamed.ClickGate

/**
 * Waits 1.5 seconds; cancelling the calling coroutine skips the reset.
 */
suspend fun DelayedClickReset() {
    // Allow clicks again once the debounce period has passed
    delay(1500L)
    ClickGate.setLastClickTime(0L)
}
