/*
 * Handles billing events for the weekly subscription offered in the discount flow. As in the
 * lifetime callback, each outcome other than onFinish clears fragment.discountShown and launches
 * its UI work in the fragment's lifecycleScope on the main dispatcher. A loaded order is reported
 * under the weekly plan id from SubHelper together with the price array. The discount UI is then
 * closed inline rather than through a success dialog. Failure and cancel also log a bundle event
 * tagged with the discount source.
 */
package com.obvinix.photo.enhancer.main.ui

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.obvinix.ads.config.sub.SubHelper
import com.obvinix.photo.enhancer.R
import com.dalnonia.gpay.model.OrderInfo
import unnamed.CoroutineBuilders
import unnamed.DispatcherHolder
import unnamed.EventTracker
import unnamed.OrderCallback

/**
 * 订阅回调
 */
class OriginalSubscribeCallback(private val fragment: MainFragment, private val ss: Array<String?>) : OrderCallback {
    /**
     * 支付服务断开连接
     */
    override fun onStart() {
        fragment.discountShown = false
        CoroutineBuilders.launch(fragment.lifecycleScope, DispatcherHolder.mainDispatcher,
            block = { DisconnectDialogCoroutine(fragment).invoke() })
    }


    /**
     * Leaves discountShown unchanged and only logs the click event, and only while the fragment
     * still has a context.
     */
    override fun onFinish() {
        fragment.context?.let {
            EventTracker.instance.logAfEvent(it, "original_click_all")
        }
    }

    /**
     * 支付成功
     */
    override fun onOrdersLoaded(orderList: List<OrderInfo>) {
        fragment.discountShown = false
        // ss needs at least two entries; null prices become empty strings.
        fragment.subscribeVm.report(
            fragment.requireActivity(),
            orderList,
            SubHelper.getPlanIdWeek(),
            ss[0].orEmpty(),
            ss[1].orEmpty()
        )
        CoroutineBuilders.launch(fragment.lifecycleScope, DispatcherHolder.mainDispatcher, block = {
            fragment.dismissDiscountDialog.invoke()
            fragment.setDiscountWindowVisibility(View.GONE)
            fragment.showToastRes(R.string.subscribe_success_text)
        })
    }

    /**
     * 用户已拥有会员
     */
    override fun onOrdersFailed(orderList: List<OrderInfo>) {
        fragment.discountShown = false
        CoroutineBuilders.launch(fragment.lifecycleScope, DispatcherHolder.mainDispatcher, block = {
            SubscribeOwnedCoroutine(fragment).invoke()
        })
    }

    /**
     * 支付失败
     */
    override fun onError(error: String?) {
        fragment.discountShown = false
        CoroutineBuilders.launch(
            fragment.lifecycleScope, DispatcherHolder.mainDispatcher,
            block = { PayFailedCoroutine(fragment).invoke() })
        // The event is logged right after the launch and does not wait for the launched handler;
        // requireContext throws if the fragment is detached.
        val bundle = Bundle().apply {
            putString("Source", "DIscount")
        }
        EventTracker.instance.logBundleEvent(fragment.requireContext(), "Subscribe_Failure_Week_Original", bundle)
    }

    override fun onCancel() {
        fragment.discountShown = false
        CoroutineBuilders.launch(
            fragment.lifecycleScope, DispatcherHolder.mainDispatcher,
            block = { PayCancelCoroutine(fragment).invoke() })
        // Same ordering as onError: the handler is launched first, then the cancel event is logged
        // at once.
        val bundle = Bundle().apply {
            putString("Source", "DIscount")
        }
        EventTracker.instance.logBundleEvent(fragment.requireContext(), "Subscribe_Cancel_Week_Original", bundle)
    }
}
