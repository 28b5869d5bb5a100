/*
 * Suspends for 1500 ms, then sets ClickGate's last click time to 0.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

import kotlinx.coroutines.delay
import unnamed.ClickGate

class ClickDelayCoroutine {
    suspend fun run() {
        delay(1500L)
        ClickGate.setLastClickTime(0L)
    }
}
