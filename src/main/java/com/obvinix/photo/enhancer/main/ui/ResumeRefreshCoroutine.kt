package com.obvinix.photo.enhancer.main.ui

import unnamed.SubscriptionManager

/**
 * Plain synchronous call; OnResumeCoroutine runs it on the main dispatcher.
 */
internal class ResumeRefreshCoroutine {
    operator fun invoke() {
        SubscriptionManager.refresh()
    }
}
