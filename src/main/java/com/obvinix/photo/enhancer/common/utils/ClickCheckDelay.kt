package com.obvinix.photo.enhancer.common.utils

import kotlinx.coroutines.delay
import unnamed.ClickGate

suspend fun clickCheckDelay() {
    // Suspends 1,500 ms; if the caller is cancelled, the reset below never happens.
    delay(1_500)
    // Reset the click gate once the debounce period has passed
    ClickGate.setLastClickTime(0)
}
