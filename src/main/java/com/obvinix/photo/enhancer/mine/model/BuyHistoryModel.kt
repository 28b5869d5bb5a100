/*
 * Holds one purchase record with all fields null by default; coins, price, currency and order time
 * are readable outside but not settable.
 */
package com.obvinix.photo.enhancer.mine.model

class BuyHistoryModel {
    private var order_no: String? = null
    var order_coins: Int? = null
        private set //内购商品币数
    private var goods_name: String? = null
    var order_price: Double? = null
        private set // 内购商品价格
    var currency: String? = null
        private set // 内购商品货币类型
    private var create_time: Long? = null
    var order_time: String? = null
        private set
}
