/*
 * Handles one-time ("inapp") Play Billing products through the shared ClientController: launching
 * a purchase, reading prices, listing purchases and acknowledging them. launchBilling first calls
 * init, which registers a purchase listener, and then stores the caller's OrderCallback in a
 * field. Purchase results arrive later on that listener, which reads the field when it fires, so
 * the newest callback gets them. Every entry point first checks the controller's connection and
 * returns an empty or false result when it is not connected.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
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

class LifeTimeImpl : LifeTime {
    /**
     * The only channel for results; it is replaced on every launchBilling call.
     */
    private var listener: OrderCallback? = null
    override suspend fun launchBilling(activity: Activity, product: Goods, callback: OrderCallback) {
        // Registers the purchase listener before the flow starts, so no purchase update is missed.
        init()
        listener = callback
        val isConnected = ClientController.isConnect(activity)
        if (!isConnected) {
            listener?.onStart()
            return
        }

        val productId = product.productId
        // If the product details cannot be found, this returns without calling any callback.
        val productDetails = ClientController.queryProductDetails(productId, "inapp") ?: return
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams
                .newBuilder()
                .setProductDetails(productDetails)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // launchBillingFlow is called on the main thread. OK only means the purchase screen
        // opened; the purchase outcome comes later through the listener set in init.
        withContext(Dispatchers.Main) {
            val responseCode = ClientController.billingClient?.launchBillingFlow(activity, billingFlowParams)?.responseCode
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                listener?.onFinish()
            } else {
                // A null billingClient gives a null code, which is reported as "code null".
                listener?.onError("code $responseCode")
            }
        }
    }

    /**
     * Returns true whenever at least one owned purchase exists, whatever the acknowledgement
     * results are. Purchases are acknowledged one after another.
     */
    override suspend fun confirmPlan(context: Context): Boolean {
        val connect = ClientController.isConnect(context)
        if (connect) {
            val purchases = queryPurchases()
            if (purchases.isNotEmpty()) {
                purchases.forEach {
                    val token = it.token
                    if (token != null) {
                        handlePurchase(token)
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Returns a two-slot array: the formatted price in slot 0 and the currency code in slot 1.
     * Both slots are null when the controller is not connected.
     */
    override suspend fun getGoodsPrice(context: Context, product: Goods): Array<String?> {
        val array = Array<String?>(2) { null }
        val isConnected = ClientController.isConnect(context)
        if (!isConnected) {
            return array
        }

        val productId = product.productId
        val productDetails = ClientController.queryProductDetails(productId, "inapp")
        // Missing details give 0 micros and an empty currency code, so the result becomes "0.00"
        // with "".
        val priceNum = productDetails?.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
        val currencyCode = productDetails?.oneTimePurchaseOfferDetails?.priceCurrencyCode ?: ""
        // Price is given in micros; scale it down to currency units
        val priceRge = priceNum.toDouble() / 10000.0
        // The two divisions together divide by 1,000,000. For example, 4990000 micros becomes
        // 499.0 and then 4.99, which is formatted as "4.99".
        val localValue = priceRge / 100.0
        // US symbols with the pattern "0.00" always give two decimals and a dot separator,
        // whatever the device locale.
        val formatter = DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US))
        val priceStr = formatter.format(localValue)

        val price = if (priceStr.contains(",")) {
            priceStr.replace(",", ".")
        } else {
            priceStr
        }
        array[0] = price
        array[1] = currencyCode
        return array
    }

    override suspend fun getDiscountPrice(
        context: Context,
        product: Goods
    ): Array<String?> {
        // One-time products have no discount here, so this returns a single null entry.
        return arrayOfNulls(1)
    }

    override suspend fun queryPurchases(): List<OrderInfo> {
        val purchases = ClientController.queryPurchase("inapp")
        return purchases
    }

    override suspend fun hasDiscount(productInfo: Goods): Boolean {
       return false
    }

    override suspend fun queryPurchaseHistory(): List<PurchaseHistoryRecord> {
        val purchaseHistory = ClientController.queryPurchaseHistory("inapp")
        return purchaseHistory
    }

    /**
     * Returns true only when acknowledgement succeeds with OK. A null billing client or any other
     * response code gives false.
     */
    suspend fun handlePurchase(token: String): Boolean {
        val params = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(token)
            .build()
        val acknowledgeResult = ClientController.billingClient?.acknowledgePurchase(params)
        if (acknowledgeResult?.responseCode == BillingClient.BillingResponseCode.OK) {
            return true
        }
        return false
    }

    fun init() {
        ClientController.setOnPurchaseListener(object : PurchasesUpdatedListener {
            override fun onPurchasesUpdated(result: BillingResult, purchases: List<Purchase>?) {
                // The success path runs in its own IO coroutine because acknowledging suspends. It
                // keeps only PURCHASED items, so pending ones are skipped.
                if (result.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    CoroutineScope(Dispatchers.IO).launch {
                        val listOf = mutableListOf<OrderInfo>()
                        for (purchase in purchases) {
                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                // Only purchases that are not yet acknowledged are acknowledged,
                                // but every purchased item is still reported.
                                if (!purchase.isAcknowledged) {
                                    val purchaseToken = purchase.purchaseToken
                                    handlePurchase(purchaseToken)
                                }
                                val order = OrderInfo().fromPurchase(purchase)
                                listOf.add(order)
                            }
                        }
                        // No callback is made when no purchase was in the PURCHASED state.
                        if (listOf.isNotEmpty()) {
                            listener?.onOrdersLoaded(listOf)
                        }
                    }
                } else if (result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    listener?.onCancel()
                } else if (result.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    // An already-owned item is handled the same way as a success: it is
                    // acknowledged if needed and collected. The result is then reported through
                    // onOrdersFailed instead of onOrdersLoaded.
                    CoroutineScope(Dispatchers.IO).launch {
                        val listOf = mutableListOf<OrderInfo>()
                        // purchases may be null for this code; that gives an empty list, and no
                        // callback is made.
                        purchases?.forEach { purchase: Purchase ->
                            if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                                if (!purchase.isAcknowledged) {
                                    val purchaseToken = purchase.purchaseToken
                                    handlePurchase(purchaseToken)
                                }
                                val order = OrderInfo().fromPurchase(purchase)
                                listOf.add(order)
                            }
                        }

                        if (listOf.isNotEmpty()) {
                            listener?.onOrdersFailed(listOf)
                        }
                    }
                } else {
                    // Any other response is reported as its numeric code alone.
                    listener?.onError(result.responseCode.toString())
                }
            }
        })
    }

}
