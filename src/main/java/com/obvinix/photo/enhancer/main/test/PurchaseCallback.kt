/*
 * Receives the billing result for a purchase started by the guide activity, reports orders to the
 * activity's SubscribeVM, logs analytics for each outcome, and on success or an owned purchase
 * leaves through gotoMain. The plan id, price and currency are fixed when the callback is created.
 * Event branches, however, read the activity's current selectedModel and planType when the
 * callback fires. Errors and cancellations show a toast and keep the user on the page.
 */
package com.obvinix.photo.enhancer.main.test

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.obvinix.ads.config.sub.SubHelper
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.utils.DialogBuilder
import com.dalnonia.gpay.model.OrderInfo
import unnamed.DispatcherHolder
import unnamed.EventTracker
import unnamed.LogWriter
import unnamed.OrderCallback
import unnamed.ProviderHolder
import unnamed.UserAttributesUtils
import kotlinx.coroutines.launch
import unnamed.subLogEvent

/**
 * The activity reference gives access to subscribeVM, selectedModel, planType, lifecycleScope and
 * gotoMain.
 */
internal class PurchaseCallback(
    private val activity: GuideSubATestVideoBActivity,
    private val planId: String,
    private val price: String,
    private val currency: String
) : OrderCallback {

    /**
     * Billing start opens the disconnect dialog and logs the plan id together with price and
     * currency.
     */
    override fun onStart() {
        DialogBuilder.showDisconnectDialog(activity)
        LogWriter.log("InApp Billing disconnect")
        EventTracker.logEvent(activity, "Purchase_Disconnect", planId)
        EventTracker.logEventWithParams(activity, planId, price, currency)
    }

    override fun onFinish() {
        EventTracker.logAfEvent(activity, "original_click_all")
    }

    /**
     * The orders are reported first, so the view model receives them before the screen closes.
     */
    override fun onOrdersLoaded(orderList: List<OrderInfo>) {
        activity.subscribeVM?.report(
            activity,
            orderList,
            planId,
            price,
            currency
        )
        LogWriter.log("InApp Billing success")
        EventTracker.logEvent(activity, "Purchase_Success", planId)

        val bundle = Bundle()
        bundle.putString("Source", "Guidance")
        // User_Type records which provider API is active according to ProviderHolder.isNewApi.
        bundle.putString("User_Type", if (ProviderHolder.isNewApi()) "New" else "Old")
        // The branch follows the current selectedModel rather than the planId captured at launch.
        // If the plan matches neither id, no success-value event is sent.
        when (activity.selectedModel?.planId) {
            SubHelper.getPlanIdYear() -> {
                EventTracker.logValueEvent(
                    activity,
                    "Subscribe_Success_Year_Original",
                    bundle,
                    price,
                    currency
                )
                EventTracker.logAfEvent(activity, "Subscribe1_Success_Year")
            }
            SubHelper.getPlanIdWeek() -> {
                if (activity.selectedModel?.isFreeTrial == true) {
                    EventTracker.logAfEvent(activity, "Start_Trial_Week")
                    EventTracker.logAfEvent(activity, "af_start_trial")
                    // A trial start is reported with value "0" instead of the plan price.
                    EventTracker.logValueEvent(
                        activity,
                        "Subscribe_Success_Week_FreeTrail",
                        bundle,
                        "0",
                        currency
                    )
                } else {
                    EventTracker.logValueEvent(
                        activity,
                        "Subscribe_Success_Week_Original",
                        bundle,
                        price,
                        currency
                    )
                }
                EventTracker.logAfEvent(activity, "Subscribe1_Success_Week")
            }
        }

        val bundle2 = Bundle()
        // This uses planType as it stands now, giving for example "VideoEmbed_Year".
        val source = "VideoEmbed_${activity.planType}"
        bundle2.putString("Source", source)
        EventTracker.logBundleEvent(activity, "SubscribeTest_Paid_1_17", bundle2)

        // User attributes are refreshed on the default dispatcher. Because this runs in the
        // activity's lifecycleScope, the finish inside gotoMain can cancel it.
        activity.lifecycleScope.launch(DispatcherHolder.defaultDispatcher) {
            val userAttribute =
                UserAttributesUtils.getUserAttributes(activity, null)
            UserAttributesUtils.checkSubState(activity, userAttribute)
            activity.subLogEvent("SubscribeTest_Paid_1_17_$source")
        }

        activity.gotoMain()
    }

    /**
     * This path reports orders to the view model in the same way as a success, but logs them as
     * owned, then leaves the guide.
     */
    override fun onOrdersFailed(orderList: List<OrderInfo>) {
        activity.subscribeVM?.report(
            activity,
            orderList,
            planId,
            price,
            currency
        )
        LogWriter.log("InApp Billing owned")
        EventTracker.logEvent(activity, "Purchase_Owned", planId)
        activity.gotoMain()
    }

    /**
     * The user stays on the page and can choose a plan again.
     */
    override fun onError(msg: String?) {
        activity.showToastRes(R.string.pay_failed_text)
        LogWriter.log("InApp Billing failure: $msg")
        EventTracker.logEvent(activity, "Purchase_Failure", planId)
        EventTracker.logEventWithParams(activity, planId, price, currency)
        val bundle = Bundle()
        bundle.putString("Source", "Guidance")
        // When the selected plan matches neither id, only the generic failure events above are
        // sent.
        when (activity.selectedModel?.planId) {
            SubHelper.getPlanIdYear() -> {
                EventTracker.logBundleEvent(activity, "Subscribe_Failure_Year_Original", bundle)
            }
            SubHelper.getPlanIdWeek() -> {
                if (activity.selectedModel?.isFreeTrial == true) {
                    EventTracker.logBundleEvent(
                        activity,
                        "Subscribe_Failure_Week_FreeTrail",
                        bundle
                    )
                } else {
                    EventTracker.logBundleEvent(
                        activity,
                        "Subscribe_Failure_Week_Original",
                        bundle
                    )
                }
            }
        }
    }

    /**
     * Handled like onError, with cancel-specific toast and event names. No screen change happens.
     */
    override fun onCancel() {
        activity.showToastRes(R.string.pay_cancel_text)
        LogWriter.log("InApp Billing cancel")
        EventTracker.logEvent(activity, "Purchase_Cancel", planId)
        EventTracker.logEventWithParams(activity, planId, price, currency)
        val bundle = Bundle()
        bundle.putString("Source", "Guidance")
        when (activity.selectedModel?.planId) {
            SubHelper.getPlanIdYear() -> {
                EventTracker.logBundleEvent(activity, "Subscribe_Cancel_Year_Original", bundle)
            }
            SubHelper.getPlanIdWeek() -> {
                if (activity.selectedModel?.isFreeTrial == true) {
                    EventTracker.logBundleEvent(
                        activity,
                        "Subscribe_Cancel_Week_FreeTrail",
                        bundle
                    )
                } else {
                    EventTracker.logBundleEvent(
                        activity,
                        "Subscribe_Cancel_Week_Original",
                        bundle
                    )
                }
            }
        }
    }
}
