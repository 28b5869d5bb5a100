/*
 * Runs one-time (INAPP) Play Billing purchases through ClientController: price lookup, launching
 * the purchase flow, acknowledging purchases and reporting outcomes to an OrderCallback.
 * launchBilling installs this instance as ClientController's purchase listener and stores the
 * callback, and Billing later delivers results to onPurchasesUpdated. That handler acknowledges
 * unacknowledged PURCHASED items on a background coroutine and forwards OrderInfo lists to the
 * stored callback. Both the listener field and ClientController.purchaseListener are replaced on
 * every launchBilling, so results always go to the latest caller, and launchBilling must run
 * before any purchase update can reach a callback.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.acknowledgePurchase
import com.dalnonia.gpay.model.OrderInfo
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LifeTimeSkuImpl : LifeTime {

    /**
     * Callback from the latest launchBilling. It is null before the first call, so events that
     * arrive earlier are dropped by the ?. calls.
     */
    private var listener: OrderCallback? = null

    override suspend fun getDiscountPrice(
        context: Context,
        goods: Goods,
    ): Array<String?> {
        // There is no discount for this product type, so the result is a single null slot,
        // matching hasDiscount returning false.
        val priceStrings = arrayOfNulls<String>(1)
        return priceStrings
    }

    override suspend fun getGoodsPrice(
        context: Context,
        goods: Goods,
    ): Array<String?> {
        // Layout is [0] = price with two decimals and [1] = currency code. Both stay null when not
        // connected, when the query fails, or when no SKU matches.
        val priceStrings = arrayOfNulls<String>(2)
        if (!ClientController.isConnect(context)) {
            return priceStrings
        }
        val skuListPair = ClientController.querySkuDetails(goods.skuId, BillingClient.SkuType.INAPP)
        val billingResult = skuListPair?.billingResult
        val details = skuListPair?.skuDetailsList
        // Requires an OK response and a non-empty details list. Anything else leaves both slots
        // null.
        if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK && !details.isNullOrEmpty() && details != null
        ) {
            // Takes the first detail whose sku equals goods.skuId, and returns the empty array if
            // none matches.
            val lifeTimeGoods = details.filter { it.sku == goods.skuId }.firstNotNullOfOrNull { it }
                ?: return priceStrings
            val df = DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US))
            // Dividing by 10000 and then by 100 equals dividing by 1,000,000 micros. For example,
            // 4990000 micros gives 4.99 and then "4.99".
            val formatString: String = df.format(lifeTimeGoods.priceAmountMicros / 10000.0 / 100.0)
            val sign = lifeTimeGoods.priceCurrencyCode
            // Locale.US already gives '.' as the separator, and any comma is still replaced by
            // '.'.
            val priceStr = if (formatString.contains(",")) formatString.replace(",", ".") else formatString
            priceStrings[0] = priceStr
            priceStrings[1] = sign
        }
        return priceStrings
    }

    override suspend fun hasDiscount(goods: Goods): Boolean {
        return false
    }

    override suspend fun confirmPlan(
        context: Context,
    ): Boolean {
        // Returns false when disconnected or when there are no purchases. Otherwise it
        // acknowledges each purchase that has a token and returns true whatever the acknowledge
        // results are.
        if (!ClientController.isConnect(context)){
            return false
        }
        val purchases =  queryPurchases()
        if (purchases.isEmpty()){
            return false
        }
        purchases.forEach {
            it.token?.let { it1 -> handlePurchase(it1) }
        }
        return true
    }

    override suspend fun launchBilling(activity: Activity, goods: Goods, callback: OrderCallback) {
        // The global listener and the callback are replaced before anything else, so a later
        // launchBilling redirects pending results to its own callback.
        registerPurchaseListener()
        listener = callback
        // When not connected, only onStart is reported and no flow is started.
        if (!ClientController.isConnect(activity)) {
            listener?.onStart()
            return
        }
        val skuListPair = ClientController.querySkuDetails(goods.skuId, BillingClient.SkuType.INAPP)
        val billingResult = skuListPair?.billingResult
        val details = skuListPair?.skuDetailsList
        if (billingResult != null && billingResult.responseCode == BillingClient.BillingResponseCode.OK && !details.isNullOrEmpty() && details != null
        ) {
            val goodsDetails = details.filter { it.sku == goods.skuId }.firstNotNullOfOrNull { it }
            // When no detail matches, it returns without notifying the callback.
            goodsDetails?: return
            val billingParams =
                BillingFlowParams.newBuilder()
                .setSkuDetails(goodsDetails)
                .build()
            // launchBillingFlow opens the purchase UI, and the Billing library expects it on the
            // main thread.
            withContext(Dispatchers.Main) {
                val result = ClientController.billingClient?.launchBillingFlow(activity, billingParams)
                // A null billingClient also leads to onError. onFinish means only that the flow
                // was launched, and the purchase outcome arrives later through onPurchasesUpdated.
                if (result == null || result.responseCode != BillingClient.BillingResponseCode.OK){
                    callback.onError("not support")
                }else{
                    listener?.onFinish()
                }
            }
        }
    }

    override suspend fun queryPurchases(): List<OrderInfo> {
        return ClientController.querySkuPurchase(BillingClient.SkuType.INAPP)
    }

    override suspend fun queryPurchaseHistory(): List<PurchaseHistoryRecord> {
        return ClientController.queryPurchaseSkuHistory(BillingClient.SkuType.INAPP)
    }

    // Acknowledges the purchase with the given token; true when the billing client reports OK.
    suspend fun handlePurchase(purchaseToken: String): Boolean {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        // A null billingClient also yields false.
        val result = ClientController.billingClient?.acknowledgePurchase(acknowledgePurchaseParams)
        return result != null && result.responseCode == BillingClient.BillingResponseCode.OK
    }

    fun registerPurchaseListener() {
        // The anonymous listener captures this instance, so it reads the listener field at event
        // time rather than the callback present at registration.
        ClientController.purchaseListener = object : PurchasesUpdatedListener {
            override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
            run {
                // On OK, each update gets its own coroutine on Dispatchers.Default. Unacknowledged
                // items are acknowledged one by one, and only PURCHASED items (not pending ones)
                // become OrderInfo. onOrdersLoaded runs on that background thread and only when
                // the list is non-empty.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    CoroutineScope(Dispatchers.Default).launch {
                        val orderList = mutableListOf<OrderInfo>()
                        purchases.forEach { purchase ->
                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                if (!purchase.isAcknowledged) {
                                    handlePurchase(purchase.purchaseToken)
                                }
                                orderList.add(OrderInfo().fromPurchase(purchase))
                            }
                        }
                        if (orderList.isNotEmpty()) listener?.onOrdersLoaded(orderList)
                    }
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    listener?.onCancel()
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // ITEM_ALREADY_OWNED gets the same acknowledge-and-collect pass but reports
                    // through onOrdersFailed. When purchases is null, nothing is reported.
                    CoroutineScope(Dispatchers.Default).launch {
                        val orderList = mutableListOf<OrderInfo>()
                        purchases?.forEach { purchase ->
                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                if (!purchase.isAcknowledged) {
                                    handlePurchase(purchase.purchaseToken)
                                }
                                orderList.add(OrderInfo().fromPurchase(purchase))
                            }
                        }
                        if (orderList.isNotEmpty()) listener?.onOrdersFailed(orderList)
                    }
                } else {
                    // Every other response code is passed to onError as its number in text form.
                    listener?.onError(billingResult.responseCode.toString())
                }
            }
            }
        }
    }

}
