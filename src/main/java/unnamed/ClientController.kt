/*
 * Wraps one shared Google Play BillingClient in suspend functions. connect builds the client once
 * and waits for setup to finish. The query functions then read product details, current purchases
 * and purchase history, and turn purchased items into OrderInfo. The query functions use
 * billingClient without connecting, so callers run connect or isConnect first; while the client is
 * null they return null or an empty list. Purchase updates travel from the client through
 * PurchaseUpdateForwarder to the listener stored here. The three get functions read a base plan's
 * currency, offer token or price from ProductDetails that were already fetched.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.queryPurchasesAsync
import com.android.billingclient.api.querySkuDetails
import com.dalnonia.gpay.model.OrderInfo
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

@SuppressLint("StaticFieldLeak")
object ClientController {
    /**
     * Created by the first connect call and reused afterwards, so the Context given to later
     * connect calls does not rebuild it.
     */
    var billingClient: BillingClient? = null
    /**
     * Read by PurchaseUpdateForwarder on every purchase update; it holds one listener, which each
     * setOnPurchaseListener call replaces.
     */
    internal var purchaseListener: PurchasesUpdatedListener? = null

    /**
     * Suspends until the setup callback fires and resumes with its response code, or with -1 if
     * the service disconnects first; the isActive checks stop a later callback from resuming the
     * continuation a second time.
     */
    suspend fun connect(context: Context) = suspendCancellableCoroutine<Int> {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                .setListener(PurchaseUpdateForwarder)
                .enablePendingPurchases()
                .build()
        }
        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (it.isActive) {
                    it.resume(billingResult.responseCode)
                }
            }

            override fun onBillingServiceDisconnected() {
                if (it.isActive) {
                    it.resume(-1)
                }
            }
        })
    }

    /**
     * Returns true at once when the existing client is ready; otherwise it runs connect and waits
     * for its code.
     */
    suspend fun isConnect(context: Context) =
        if (billingClient != null && billingClient!!.isReady) {
            true
        } else {
            // response code 0 means the connection was set up
            connect(context) == 0
        }

    /**
     * When billingClient is null the response code is null, which is not -2, so the method then
     * returns true.
     */
    fun isFeatureSupported(): Boolean {
        val featureResult = billingClient?.isFeatureSupported("fff")
        // -2 is the "feature not supported" response code
        return !(featureResult?.responseCode == -2)
    }

    /**
     * Queries a single product on the IO dispatcher and returns the entry whose id equals
     * productId; the result is null when there is no client, no details list or no match.
     */
    suspend fun queryProductDetails(productId: String, productType: String): ProductDetails? {
        val itemInfoNameList = ArrayList<QueryProductDetailsParams.Product>().apply {
            add(
                QueryProductDetailsParams.Product
                    .newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build()
            )
        }

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(itemInfoNameList)

        return withContext(Dispatchers.IO) {
            val productDetailsResult =
                billingClient?.queryProductDetails(queryProductDetailsParams.build())
            productDetailsResult
        }?.productDetailsList?.find { productDetails ->
            productDetails.productId == productId
        }
    }

    /**
     * Keeps only purchases in the PURCHASED state, so pending ones are left out; the query's
     * response code is not checked here.
     */
    suspend fun queryPurchase(productType: String): List<OrderInfo> {
        val queryPurchasesParam = QueryPurchasesParams.newBuilder().setProductType(productType)
        val purchaseResult = billingClient?.queryPurchasesAsync(queryPurchasesParam.build())
        val purchases: ArrayList<OrderInfo> = arrayListOf()
        purchaseResult?.purchasesList?.let {
            it.forEach { item ->
                if (item.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    purchases.add(OrderInfo().fromPurchase(item))
                }
            }
        }
        return purchases
    }

    suspend fun queryPurchaseHistory(productType: String): MutableList<PurchaseHistoryRecord> {
        val billingParams = QueryPurchaseHistoryParams.newBuilder().setProductType(productType)
        val purchaseHistory: MutableList<PurchaseHistoryRecord> = ArrayList()
        billingClient?.queryPurchaseHistoryAsync(
            billingParams.build()
        ) { responseCode, records ->
            if (records != null) {
                purchaseHistory.addAll(records)
            }
        }
        return purchaseHistory
    }

    /**
     * Copies the history records from the suspend extension into a new list; a missing client or
     * record list gives an empty list.
     */
    suspend fun queryPurchaseSkuHistory(productType: String): List<PurchaseHistoryRecord> {
        val purchases = ArrayList<PurchaseHistoryRecord>()
        val purchaseResult = billingClient?.queryPurchaseHistory(productType)
        purchaseResult?.purchaseHistoryRecordList?.let {
            purchases.addAll(it)
        }
        return purchases
    }

    /**
     * Asks for one SKU and returns the whole result, response code included, so the caller checks
     * for success; the result is null when there is no client.
     */
    suspend fun querySkuDetails(productId: String, productType: String): SkuDetailsResult? {
        val productIdList = ArrayList<String>().apply {
            add(productId)
        }
        return SkuDetailsParams.newBuilder()
            .setSkusList(productIdList)
            .setType(productType)
            .let {
                billingClient?.querySkuDetails(it.build())
            }
    }

    /**
     * Unlike queryPurchase, this returns nothing unless the response code is 0, and then keeps
     * PURCHASED entries converted with fromSkuPurchase.
     */
    suspend fun querySkuPurchase(productType: String): List<OrderInfo> {
        val purchaseResult = billingClient?.queryPurchasesAsync(productType)
        val billingResult = purchaseResult?.billingResult
        val purchaseList = purchaseResult?.purchasesList
        val purchases = ArrayList<OrderInfo>()
        // response code 0 means the query succeeded
        if (billingResult?.responseCode == 0 && purchaseList != null) {
            purchaseList.forEach {
                if (it.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    purchases.add(OrderInfo().fromSkuPurchase(it))
                }
            }
        }
        return purchases
    }

    /**
     * Takes the currency of the first pricing phase of the first offer whose base plan id is
     * planId; the result is an empty string when there are no subscription offers or no offer
     * matches.
     */
    fun getCurrencyCode(details: ProductDetails, planId: String): String {
        var currencyCode = ""
        if (details.subscriptionOfferDetails.isNullOrEmpty()) {
            return currencyCode
        }
        details.subscriptionOfferDetails?.let { offerDetails ->
            for (offer in offerDetails) {
                if (offer.basePlanId == planId) {
                    currencyCode =
                        offer.pricingPhases.pricingPhaseList[0].priceCurrencyCode
                    break
                }
            }
        }

        return currencyCode
    }

    /**
     * Each offer on planId overwrites the token, so without a matching offerId the last offer of
     * that plan wins, and a match on offerId stops the loop. Example: offers A (offerId x) then B
     * (no offerId) on the plan give A's token for x and B's token for an empty offerId.
     */
    fun getOfferToken(details: ProductDetails, planId: String, offerId: String): String {
        var offerToken = ""
        if (details.subscriptionOfferDetails.isNullOrEmpty()) {
            return offerToken
        }
        details.subscriptionOfferDetails?.let { offerDetails ->
            for (offer in offerDetails) {
                if (offer.basePlanId == planId) {
                    offerToken = offer.offerToken
                    if (offerId.isNotEmpty() && offer.offerId == offerId) {
                        break
                    }
                }
            }
        }

        return offerToken
    }

    /**
     * Walks the offers of planId in list order and stops at the first one that is either the
     * requested offer or an offer without an offerId, so an earlier base offer is priced even when
     * offerId names a later one.
     */
    fun getFormattedPrice(
        details: ProductDetails,
        planId: String,
        offerId: String,
    ): String {
        var micros = 0L
        if (!details.subscriptionOfferDetails.isNullOrEmpty()) {
            details.subscriptionOfferDetails?.let { offerDetails ->
                for (offer in offerDetails) {
                    if (offer.basePlanId == planId) {
                        if (offerId.isNotEmpty() && offer.offerId == offerId) {
                            // The requested offer is priced at its cheapest phase: phases of 0 and
                            // 9,990,000 micros give 0.
                            micros = offer.pricingPhases.pricingPhaseList.let { pricingPhases ->
                                var price = if (pricingPhases.size >= 1)
                                    pricingPhases[0].priceAmountMicros
                                else
                                    0L
                                for (i in pricingPhases) {
                                    price = min(price, i.priceAmountMicros)
                                }
                                price
                            }
                            break
                        }
                        if (offer.offerId.isNullOrEmpty()) {
                            val pricingPhases = offer.pricingPhases.pricingPhaseList
                            val price = if (pricingPhases.size >= 1)
                                pricingPhases[0].priceAmountMicros
                            else
                                0L
                            // only the first pricing phase is compared; without phases the next offer is tried
                            val firstPhase = pricingPhases.firstOrNull()
                            if (firstPhase != null) {
                                micros = min(price, firstPhase.priceAmountMicros)
                                break
                            }
                        }
                    }
                }
            }
        }
        // Dividing by 10000 and then by 100 turns micros into currency units, and US symbols force
        // a dot as the separator. For example, 9,990,000 micros format as 9.99, and no match
        // leaves 0.00.
        return DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(micros / 10000.0 / 100.0)
    }

    fun setOnPurchaseListener(listener: PurchasesUpdatedListener) {
        purchaseListener = listener
    }
}
