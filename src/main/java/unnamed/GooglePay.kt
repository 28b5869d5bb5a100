/*
 * A lazily built singleton whose two suspend calls hand off: ParamUtils supplies the purchase
 * list, and the tracker supplies a price.
 */
package unnamed

import com.blankj.utilcode.util.Utils
import com.dalnonia.gpay.model.OrderInfo

/** The coin goods' store data: the in-app purchases the store holds, and a product's price. */
class GooglePay private constructor() {

    suspend fun getPayList(): List<OrderInfo> = ParamUtils.queryInAppPurchases()

    /** Price and currency code of the in-app product [goodsId]; nulls when the store can't be reached. */
    suspend fun getGoodsPrice(goodsId: String): Array<String?> =
        ProviderHolder.getTracker().getGoodsPrice(Utils.getApp(), Goods(goodsId, goodsId, "", goodsId))

    companion object {
        val instance: GooglePay by lazy { GooglePay() }
    }
}
