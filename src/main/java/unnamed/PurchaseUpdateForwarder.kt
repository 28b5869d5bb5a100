/*
 * Receives the billing library's purchase updates and passes them to the listener ClientController
 * currently holds, dropping them when none is set.
 */
package unnamed

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

object PurchaseUpdateForwarder : PurchasesUpdatedListener {
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        ClientController.purchaseListener?.onPurchasesUpdated(billingResult, purchases)
    }
}
