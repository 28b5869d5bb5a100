package unnamed

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/**
 * Receives the result of a billing request together with the purchases it returned.
 */
interface PurchasesUpdatedListener {

    /**
     * purchases is nullable, so implementations must handle a result that has no list.
     */
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)

}
