/*
 * Bundles a BillingResult with the purchase history record list, read back through
 * getPurchaseHistoryRecords; as a data class, equality and copy use both fields.
 */
package unnamed

import androidx.annotation.NonNull
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord

data class PurchaseHistoryResult(
    @NonNull
    val billingResult: BillingResult,
    @NonNull
    private val purchaseHistoryRecordList: List<PurchaseHistoryRecord>?
) {

    /**
     * Returns the purchase history records.
     * @see [PurchaseHistoryRecord]
     */
    @NonNull
    fun getPurchaseHistoryRecords(): List<PurchaseHistoryRecord>? {
        return purchaseHistoryRecordList
    }

}
