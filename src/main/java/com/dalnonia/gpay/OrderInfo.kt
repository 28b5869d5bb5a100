package com.dalnonia.gpay

import com.android.billingclient.api.Purchase

class OrderInfo {
    var orderId: String? = null
        private set
    var goodsId: String? = null
        private set
    var token: String? = null
        private set
    var signature: String? = null
        private set
    var json: String? = null
        private set

    /**
     * Fills this instance and returns it. goodsId takes the first entry of c(), or stays null when
     * that is null or empty.
     */
    fun fromPurchase(purchase: Purchase): OrderInfo {
        orderId = purchase.orderId
        goodsId = purchase.c()?.takeIf { it.isNotEmpty() }?.first()
        token = purchase.purchaseToken
        signature = purchase.signature
        json = purchase.originalJson
        return this
    }
}
