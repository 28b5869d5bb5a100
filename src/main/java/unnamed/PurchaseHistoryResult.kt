package unnamed

import androidx.annotation.RecentlyNonNull
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord

/**
 * The record list is nullable, so callers must handle null.
 */
data class PurchaseHistoryResult(
    @RecentlyNonNull
    val billingResult: BillingResult,
    @RecentlyNonNull
    private val purchaseHistoryRecordList: List<PurchaseHistoryRecord>?
) {

    /**
     * Returns the purchase history records.
     * @see [PurchaseHistoryRecord]
     */
    @RecentlyNonNull
    fun getPurchaseHistoryRecords(): List<PurchaseHistoryRecord>? {
        return purchaseHistoryRecordList
    }

}
