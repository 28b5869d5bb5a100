/*
 * Receives billing events for the lifetime purchase started by LifeTimeLauncherCoroutine. Each
 * outcome except onFinish first clears fragment.discountShown. It then launches the matching
 * handler class in the fragment's lifecycleScope on the main dispatcher, so UI work runs on the
 * main thread and is cancelled with the fragment's lifecycle. On success it also reports the
 * orders through subscribeVm, using the lifetime product id and the price array, and then logs
 * analytics events.
 */
package com.obvinix.photo.enhancer.main.ui

import androidx.lifecycle.lifecycleScope
import com.obvinix.photo.enhancer.common.model.DiscountFloatV2ConfigBean
import com.dalnonia.gpay.model.OrderInfo
import unnamed.CoroutineBuilders
import unnamed.DispatcherHolder
import unnamed.EventTracker
import unnamed.OrderCallback

/**
 * 终身订阅回调
 */
class LifeTimeSubscribeCallback(private val fragment: MainFragment, private val config: DiscountFloatV2ConfigBean.Config, private val ss: Array<String?>) : OrderCallback {

    // 支付服务断开连接，弹出提示
    override fun onStart() {
        // Cleared on every terminal outcome; onFinish alone leaves it unchanged.
        fragment.discountShown = false
        CoroutineBuilders.launch(
            fragment.lifecycleScope, DispatcherHolder.mainDispatcher,
            block = { LifeTimeDisconnectHandler(fragment).invoke() })
    }

    // 统计事件
    override fun onFinish() {
        fragment.context?.let {
            EventTracker.instance.logAfEvent(it, "original_click_all")
        }
    }

    // 支付成功，上报订单并处理
    override fun onOrdersLoaded(orderList: List<OrderInfo>) {
        fragment.discountShown = false
        // ss must hold at least two entries, or the indexing below throws; null entries are
        // reported as empty strings.
        fragment.subscribeVm.report(
            fragment.requireActivity(), orderList,
            config.lifeTimeProductId,
            ss[0].orEmpty(),
            ss[1].orEmpty()
        )
        CoroutineBuilders.launch(fragment.lifecycleScope, DispatcherHolder.mainDispatcher, block = {
            LifeTimeSuccessHandler(fragment, config).invoke()
        })
        fragment.reportLifetimeEvent("DiscountDeal_Paid")
        // getHostActivity may return null, and in that case the success event is skipped.
        fragment.getHostActivity()?.let {
            EventTracker.instance.logAfEvent(it, "subscribediscount_success_week")
        }
    }

    // 用户已拥有该商品
    override fun onOrdersFailed(orderList: List<OrderInfo>) {
        fragment.discountShown = false
        CoroutineBuilders.launch(fragment.lifecycleScope, DispatcherHolder.mainDispatcher, block = {
            LifeTimeOwnedHandler(fragment).invoke()
        })
    }

    // 支付过程错误处理
    override fun onError(error: String?) {
        fragment.discountShown = false
        CoroutineBuilders.launch(fragment.lifecycleScope, DispatcherHolder.mainDispatcher, block = {
            LifeTimeFailedHandler(fragment).invoke()
        })
    }

    // 用户取消支付
    override fun onCancel() {
        fragment.discountShown = false
        CoroutineBuilders.launch(
            fragment.lifecycleScope, DispatcherHolder.mainDispatcher,
            block = { LifeTimeCancelHandler(fragment).invoke() })
    }
}
