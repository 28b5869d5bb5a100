/*
 * Waits 1.5 seconds, then resets ClickGate's last click time to zero.
 */
package com.obvinix.photo.enhancer.beauty

import kotlinx.coroutines.delay
import unnamed.ClickGate

internal suspend fun clickDebounceCoroutine() {
    delay(1500L)
    ClickGate.setLastClickTime(0)
}
