/*
 * Coroutine body that closes the subscribe screen by simulating a click on its back button.
 */
package com.obvinix.photo.enhancer.mine.fragments

import kotlinx.coroutines.CoroutineScope

class SubscribeBackClickCoroutine2(private val fragment: SubscribeFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.binding.subscribeBackBtn.performClick()
    }
}
