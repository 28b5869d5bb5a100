/*
 * Reads the subscription flag from ParamUtils and reports restore success or failure to the
 * fragment on the main dispatcher.
 */
package com.obvinix.photo.enhancer.mine.fragments

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ParamUtils

class SubscriptionCheckCoroutine(private val fragment: SubscribeFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The check itself runs in the caller's context; only the chosen result handler is
        // switched to Main.
        if (ParamUtils.isSubscribe()) {
            withContext(Dispatchers.Main) { restoreSuccessResult(fragment) }
        } else {
            withContext(Dispatchers.Main) { restoreFailedResult(fragment) }
        }
    }
}
