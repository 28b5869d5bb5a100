package com.obvinix.photo.enhancer.repair

import kotlinx.coroutines.delay
import unnamed.ClickGate

// Clears the click guard once the delay has passed.
suspend fun clickDelayTask() {
    // The guard holds for 1500 ms (1.5 s) before the time is reset to 0.
    delay(1500)
    ClickGate.setLastClickTime(0)
}
