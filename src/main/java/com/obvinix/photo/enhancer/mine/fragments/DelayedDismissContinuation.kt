/*
 * Shows the host loading indicator, waits fifteen seconds, then hides it and shows the
 * subscription price failure dialog.
 */
package com.obvinix.photo.enhancer.mine.fragments

import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import kotlinx.coroutines.delay

internal suspend fun SubscribeFragment.DelayedDismissContinuation(act: FragmentActivity) {
    showHostDefaultLoading()
    delay(15000)
    dismissHostLoadingIfNeeded()
    DialogBuilder.showSubPriceFailure(act)
}
