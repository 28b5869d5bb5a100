/*
 * Declares the suspending store operations that one implementation provides. Prices come back as
 * arrays, a purchase's outcome reaches OrderCallback, and the queries return the held orders or
 * the raw history. Only launchBilling needs an Activity, since it shows the store's purchase
 * screen.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.PurchaseHistoryRecord
import com.dalnonia.gpay.model.OrderInfo

/**
 * One way of buying through Play Billing: subscriptions or the lifetime in-app product, each over
 * the product API or the older SKU API (ProviderHolder picks the one the device supports).
 * Without Play services no purchase is found, so the user stays unpaid.
 */
interface LifeTime {
    /** Starts the purchase of goods; the outcome reaches listener. */
    suspend fun launchBilling(activity: Activity, goods: Goods, listener: OrderCallback)

    /** Price and currency code of goods; nulls when the store can't be reached. */
    suspend fun getGoodsPrice(context: Context, goods: Goods): Array<String?>

    /** Price and currency code of the offer of goods; nulls when there is none. */
    suspend fun getDiscountPrice(context: Context, goods: Goods): Array<String?>

    /** The purchases the store holds for this user. */
    suspend fun queryPurchases(): List<OrderInfo>

    /** Whether goods has an offer the user can take. */
    suspend fun hasDiscount(goods: Goods): Boolean

    /**
     * Past purchase records in the billing library's own type, unlike queryPurchases, which
     * returns OrderInfo.
     */
    suspend fun queryPurchaseHistory(): List<PurchaseHistoryRecord>

    /** Acknowledges the held purchases; true when there were any. */
    suspend fun confirmPlan(context: Context): Boolean
}
