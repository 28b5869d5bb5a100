package com.obvinix.photo.enhancer.main.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ParamUtils

internal class OnResumeCoroutine {
    // Refreshes the subscription state on the main thread when purchases exist.
    suspend operator fun invoke(scope: CoroutineScope) {
        // The query runs on the caller's dispatcher; an empty result skips the refresh.
        val purchases = ParamUtils.queryPurchase()
        if (purchases.isNotEmpty()) {
            withContext(Dispatchers.Main) {
                ResumeRefreshCoroutine().invoke()
            }
        }
    }
}
