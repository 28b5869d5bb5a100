/*
 * Stateless object that starts store purchases and turns the store's several callbacks into one
 * outcome. Both purchase methods wrap their listener in EndCallback, which maps onOrdersLoaded to
 * true and every other ending except onFinish to false. purchaseLifetime suspends on a
 * CompletableDeferred until that first outcome arrives.
 */
package unnamed

import android.app.Activity
import com.dalnonia.gpay.model.OrderInfo
import kotlinx.coroutines.CompletableDeferred

/**
 * The Home discount offers' purchases: the week offer through [ProviderHolder.getProvider], the
 * lifetime product through [ProviderHolder.getTracker].
 */
object BillingProvider {
    /**
     * Returns the object itself, so callers can write client() where an instance is expected.
     */
    fun client(): BillingProvider = this

    /** Price and currency of the offer of [product]. */
    suspend fun queryPrices(activity: Activity, product: Goods): Array<String?> =
        ProviderHolder.getProvider().getDiscountPrice(activity, product)

    /** Starts buying [product]; [onEnd] runs once the store answers, whatever the answer. */
    suspend fun purchase(activity: Activity, product: Goods, onEnd: () -> Unit) {
        ProviderHolder.getProvider().launchBilling(activity, product, EndCallback { onEnd() })
    }

    /** Buys the lifetime product [productId]; true when the store reports the order. */
    suspend fun purchaseLifetime(activity: Activity, productId: String): Boolean {
        val bought = CompletableDeferred<Boolean>()
        ProviderHolder.getTracker().launchBilling(
            activity, Goods(productId, productId, "", productId), EndCallback { bought.complete(it) }
        )
        // Suspends until EndCallback completes the deferred. Later completions are ignored, so
        // only the first outcome counts; if no callback ever fires, the coroutine waits until it
        // is cancelled.
        return bought.await()
    }

    /** onStart is a lost store connection, as on the guide paywalls. */
    private class EndCallback(private val end: (Boolean) -> Unit) : OrderCallback {
        override fun onStart() = end(false)
        override fun onFinish() {}
        override fun onOrdersLoaded(orders: List<OrderInfo>) = end(true)
        override fun onOrdersFailed(orders: List<OrderInfo>) = end(false)
        override fun onError(error: String?) = end(false)
        override fun onCancel() = end(false)
    }
}

typealias SubscriptionProduct = Goods
