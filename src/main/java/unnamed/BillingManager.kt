/*
 * Singleton wrapper over two billing calls. purchase hands a one-id Goods to the tracker from
 * ProviderHolder, and consumeToken calls the Play Billing library's consumePurchase on the shared
 * client.
 */
package unnamed

import android.app.Activity
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.consumePurchase

/**
 * Buys coin goods, Play's consumable in-app products, through the in-app purchase tracker, and
 * consumes a purchase once the server has credited its coins so that it can be bought again.
 */
class BillingManager private constructor() {

    /** Starts buying [productId]; the store's answer reaches [callback]. */
    suspend fun purchase(activity: Activity, productId: String, callback: OrderCallback) {
        // The same productId is passed in three of the four Goods arguments.
        ProviderHolder.getTracker().launchBilling(activity, Goods(productId, productId, "", productId), callback)
    }

    /** Consumes the purchase of [token]; nothing happens without a token or a store connection. */
    suspend fun consumeToken(token: String?) {
        val client = ClientController.billingClient ?: return
        // A null token returns before any params are built; the result consumePurchase returns is
        // discarded here.
        client.consumePurchase(ConsumeParams.newBuilder().setPurchaseToken(token ?: return).build())
    }

    companion object {
        /**
         * Created on first access; lazy's default mode is synchronized, so concurrent first
         * accesses get one instance.
         */
        val instance: BillingManager by lazy { BillingManager() }
    }
}
