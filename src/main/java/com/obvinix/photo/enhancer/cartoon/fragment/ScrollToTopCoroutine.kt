/*
 * After a 100 ms delay, scrolls the portrait list to position 0, skipping when the adapter holds
 * no data.
 */
package com.obvinix.photo.enhancer.cartoon.fragment

import kotlinx.coroutines.delay

class ScrollToTopCoroutine(
    private val fragment: AiPortraitFragment,
) {
    suspend fun run() {
        delay(100)
        if (fragment.adapter.data.size > 0) {
            fragment.binding.rvPortrait.scrollToPosition(0)
        }
    }
}
