/*
 * Shows the subscription-success dialog and toast, then logs a subscribe event carrying the user
 * type, the source and two order strings, and finally reports week and host-activity events.
 * orderInfo needs at least two entries, and requireActivity and requireContext throw if the
 * fragment is detached.
 */
package com.obvinix.photo.enhancer.main.ui

import android.os.Bundle
import com.obvinix.photo.common.FlowBus
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import unnamed.AnalyticsManager
import unnamed.ProviderHolder

internal class SubscribeSuccessCoroutine(
    private val fragment: MainFragment,
    private val orderInfo: Array<String?>
) {
    operator fun invoke() {
        val activity = fragment.requireActivity()
        // The dialog's callback posts true on BUS_BACKGROUND only when DialogBuilder calls it, not
        // at this point.
        DialogBuilder.showSubSucceedDialog(activity) {
            FlowBus.with<Boolean>("BUS_BACKGROUND").post(true)
        }

        fragment.showToastRes(R.string.subscribe_success_text)
        val bundle = Bundle().apply {
            putString("User_Type", if (ProviderHolder.isNewApi()) "New" else "Old")
            putString("Source", "DIscount")
        }

        // Null order entries become empty strings, and an array with fewer than two entries makes
        // the indexing throw.
        AnalyticsManager.logSubscribeEvent(
            fragment.requireContext(),
            "Subscribe_Success_Week_Original",
            bundle,
            orderInfo[0].orEmpty(),
            orderInfo[1].orEmpty()
        )
        fragment.reportWeekEvent("DiscountDeal_Paid")

        // The last event is skipped when getHostActivity returns null.
        fragment.getHostActivity()?.let {
            AnalyticsManager.logEvent(it, "subscribediscount_success_week")
        }
    }
}
