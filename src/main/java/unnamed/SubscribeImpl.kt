/*
 * Runs Play Billing subscription purchases and price lookups through the shared ClientController
 * object. launchBilling calls init to install a purchase listener, resolves the SUBS product
 * details and offer token, and starts the billing flow on the main thread. Purchase results arrive
 * later in that listener, which acknowledges unacknowledged purchases and reports orders to the
 * stored OrderCallback. The listener field and ClientController.purchaseListener are replaced on
 * every launch, so only the newest callback receives results.
 */
package unnamed

import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.AcknowledgePurchaseParams
import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingFlowParams.ProductDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.dalnonia.gpay.model.OrderInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Describe： 订阅
 */
class SubscribeImpl : LifeTime {
    /**
     * Read later by the purchase listener built in init, so results that arrive after another
     * launchBilling call go to the newer callback.
     */
    private var listener: OrderCallback? = null

    override suspend fun launchBilling(activity: Activity, goods: Goods, listener: OrderCallback) {
        init()
        this.listener = listener
        // When isConnect reports false, no billing flow starts and onStart is the only callback.
        if (!ClientController.isConnect(activity)) {
            this@SubscribeImpl.listener?.onStart()
            return
        }
        // Null product details end the call without invoking any callback.
        val productDetails =
            ClientController.queryProductDetails(
                productId = goods.productId,
                productType = BillingClient.ProductType.SUBS
            ) ?: return
        val offerToken = ClientController.getOfferToken(productDetails, goods.planId, goods.offerId)
        val productParams = ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
            .setOfferToken(offerToken)
            .build()

        val billingFlowParams =
            BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(productParams)).build()
        // Launch the billing flow
        withContext(Dispatchers.Main) {
            val code = ClientController.billingClient?.launchBillingFlow(activity, billingFlowParams)?.responseCode
            // A null code means billingClient was null, and 0 matches BillingResponseCode.OK.
            // onFinish only means the flow opened; the purchase outcome comes later through the
            // listener from init.
            if (code == null || code != 0) {
                this@SubscribeImpl.listener?.onError("code $code")
            } else {
                this@SubscribeImpl.listener?.onFinish()
            }
        }
    }


    override suspend fun getGoodsPrice(context: Context, product: Goods): Array<String?> {
        // Slot 0 holds the price and slot 1 the currency code; both stay null when not connected
        // or the product is not found.
        val prices = arrayOfNulls<String>(2)
        if (!ClientController.isConnect(context)) {
            return prices
        }
        val productDetails = ClientController.queryProductDetails(product.productId, BillingClient.ProductType.SUBS)
            ?: return prices
        // Passes an empty offer id, while getDiscountPrice passes product.offerId for the same
        // plan.
        val price = ClientController.getFormattedPrice(productDetails, product.planId, "")
        val code = ClientController.getCurrencyCode(productDetails, product.planId)
        // Every comma becomes a dot, so "4,99" is returned as "4.99".
        prices[0] = if (price.contains(",")) price.replace(",", ".") else price
        prices[1] = code
        return prices
    }

    override suspend fun getDiscountPrice(context: Context, product: Goods): Array<String?> {
        val prices = arrayOfNulls<String>(2)
        if (!ClientController.isConnect(context)) {
            return prices
        }
        val productDetails = ClientController.queryProductDetails(product.productId, BillingClient.ProductType.SUBS)
            ?: return prices
        var price = ClientController.getFormattedPrice(productDetails, product.planId, product.offerId)
        val code = ClientController.getCurrencyCode(productDetails, product.planId)
        prices[0] = if (price.contains(",")) price.replace(",", ".") else price
        prices[1] = code
        return prices
    }

    override suspend fun queryPurchases(): List<OrderInfo> {
        return ClientController.queryPurchase(BillingClient.ProductType.SUBS)
    }

    override suspend fun hasDiscount(goods: Goods): Boolean {
        // With no offer id, it returns false without querying product details.
        if (goods.offerId.isEmpty()) {
            return false
        }
        val detail = ClientController.queryProductDetails(goods.productId, BillingClient.ProductType.SUBS)
        // True only when a single offer matches both basePlanId and offerId; null details or no
        // match give false.
        detail?.subscriptionOfferDetails?.forEach { details ->
            val planId = details.basePlanId
            val discountId = details.offerId
            if (planId == goods.planId && discountId == goods.offerId) {
                return true
            }
        }
        return false
    }

    override suspend fun queryPurchaseHistory(): List<PurchaseHistoryRecord> {
        return ClientController.queryPurchaseHistory(BillingClient.ProductType.SUBS)
    }

    suspend fun handlePurchase(purchaseToken: String): Boolean {
        // Uses the coroutine acknowledgePurchase extension; returns false when billingClient is
        // null or the response is not OK.
        val acknowledgePurchaseParams1 = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        return ClientController.billingClient?.acknowledgePurchase(acknowledgePurchaseParams1)?.let { ris ->
            ris.responseCode == BillingClient.BillingResponseCode.OK
        } ?: false
    }


    fun init() {
        // Overwrites any listener installed earlier, so each call rebinds the results to this
        // instance's listener field.
        ClientController.purchaseListener = object : PurchasesUpdatedListener {
            override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    // handlePurchase suspends, so the work runs in a new coroutine off the billing
                    // callback thread.
                    CoroutineScope(Dispatchers.Default).launch {
                        val successList = ArrayList<OrderInfo>()
                        for (purchase in purchases) {
                            // Purchases in any other state, such as pending, are skipped and never
                            // reported.
                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                if (!purchase.isAcknowledged) {
                                    // The acknowledge result is not checked; the order is added to
                                    // the list either way.
                                    handlePurchase(purchase.purchaseToken)
                                }
                                successList.add(OrderInfo().fromPurchase(purchase = purchase))
                            }
                        }
                        // No callback fires when no purchase in the list was PURCHASED.
                        if (successList.isNotEmpty()) {
                            listener?.onOrdersLoaded(successList)
                        }
                    }
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    listener?.onCancel()
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // Already-owned purchases are acknowledged the same way but reported through
                    // onOrdersFailed rather than onOrdersLoaded.
                    CoroutineScope(Dispatchers.Default).launch {
                        val failedList = ArrayList<OrderInfo>()
                        purchases?.forEach { purchase ->
                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                if (!purchase.isAcknowledged) {
                                    handlePurchase(purchase.purchaseToken)
                                }
                                failedList.add(OrderInfo().fromPurchase(purchase = purchase))
                            }
                        }
                        if (failedList.isNotEmpty()) {
                            listener?.onOrdersFailed(failedList)
                        }
                    }

                } else {
                    // Every other response code reaches the callback only as its number in text
                    // form.
                    listener?.onError(billingResult.responseCode.toString())
                }
            }
        }
    }

    /**
     * Acknowledges every current subscription purchase that has a token. It returns true whenever
     * at least one purchase is listed, whatever the acknowledge results are.
     */
    override suspend fun confirmPlan(context: Context): Boolean {
        if (!ClientController.isConnect(context)) {
            return false
        }
        val list = queryPurchases()
        if (list.isEmpty()) {
            return false
        }
        list.forEach { order ->
            order.token?.let { handlePurchase(it) }
        }
        return true
    }

}
