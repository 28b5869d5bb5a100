/*
 * Coroutine body for a completed subscription that shows the success toast first and then leaves
 * through the back button's click handler.
 */
package com.obvinix.photo.enhancer.mine.fragments

import com.obvinix.photo.enhancer.R
import kotlinx.coroutines.CoroutineScope

class SubscribeSuccessCoroutine(private val fragment: SubscribeFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.showToastRes(R.string.subscribe_success_text)
        fragment.binding.subscribeBackBtn.performClick()
    }
}
