/*
 * Reports a restore check: if a subscription is active it runs the success result, otherwise the
 * failure result, each switched onto the main dispatcher.
 */
package com.obvinix.photo.enhancer.mine.fragments

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ParamUtils

private suspend fun SubscribeFragment.RestoreCheckCoroutine() {
    if (ParamUtils.isSubscribe()) {
        withContext(Dispatchers.Main) {
            RestoreSuccessResult()
        }
    } else {
        withContext(Dispatchers.Main) {
            RestoreFailureResult()
        }
    }
}
