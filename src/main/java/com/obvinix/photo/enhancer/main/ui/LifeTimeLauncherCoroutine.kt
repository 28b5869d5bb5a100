/*
 * Starts a lifetime purchase. It builds the product from the config, fetches its price from the
 * tracker, and then launches billing with a callback that carries that price.
 */
package com.obvinix.photo.enhancer.main.ui

import com.obvinix.photo.enhancer.common.model.DiscountFloatV2ConfigBean
import kotlinx.coroutines.CoroutineScope
import unnamed.DebugLog
import unnamed.Goods
import unnamed.ProviderHolder

/**
 * 启动终生订阅流程
 */
class LifeTimeLauncherCoroutine(
    private val config: DiscountFloatV2ConfigBean.Config,
    private val fragment: MainFragment,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // The lifetime product id fills three of the four Goods fields; the third is left empty.
        val goods = Goods(
            config.lifeTimeProductId,
            config.lifeTimeProductId,
            "",
            config.lifeTimeProductId
        )

        // The price array fetched next is passed unchanged to LifeTimeSubscribeCallback, which
        // reads its first two entries when reporting the order.
        val tracker = ProviderHolder.getTracker()
        // 拉取终身订阅信息
        val ss = tracker.getGoodsPrice(fragment.requireActivity(), goods)
        DebugLog.tag(scope)
        StringBuilder().append("launcherLifeTimeSub: 套餐定价").append(ss)
        // 执行终生订阅购买
        ProviderHolder.getTracker().launchBilling(fragment.requireActivity(), goods,
            LifeTimeSubscribeCallback(fragment,config,ss)
        )
    }
}
