/*
 * Copies the fields of a Play Billing Purchase into a holder whose setters are private, so only
 * the fill methods change it. Each fill method overwrites every field from the given purchase and
 * returns the same instance, so it can be chained onto construction. The two fill paths differ
 * only in reading the item list from skus or from products.
 */
package com.dalnonia.gpay.model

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

    /** The account and profile marks the purchase was made under (Play's obfuscated identifiers). */
    var userMark: String? = null
        private set

    var extraInfo: String? = null
        private set

    fun fromSkuPurchase(purchase: Purchase): OrderInfo {
        this.orderId = purchase.orderId
        val skuList = purchase.skus
        // Only the first item is kept: a purchase listing two items yields the first, and an empty
        // list leaves goodsId null.
        this.goodsId = if (skuList.isEmpty()) null else skuList[0]
        this.token = purchase.purchaseToken
        this.signature = purchase.signature
        this.json = purchase.originalJson
        // Both identifiers become null when the purchase carries no account identifiers.
        this.userMark = purchase.accountIdentifiers?.obfuscatedAccountId
        this.extraInfo = purchase.accountIdentifiers?.obfuscatedProfileId
        return this
    }

    fun fromProductPurchase(purchase: Purchase): OrderInfo {
        this.orderId = purchase.orderId
        val productList = purchase.products
        this.goodsId = if (productList.isEmpty()) null else productList[0]
        this.token = purchase.purchaseToken
        this.signature = purchase.signature
        this.json = purchase.originalJson
        this.userMark = purchase.accountIdentifiers?.obfuscatedAccountId
        this.extraInfo = purchase.accountIdentifiers?.obfuscatedProfileId
        return this
    }

    /**
     * Same fill as fromProductPurchase: goodsId takes the first product, or stays null when there
     * is none.
     */
    fun fromPurchase(purchase: Purchase): OrderInfo = fromProductPurchase(purchase)

}
