/*
 * Plain mutable holder whose fields start empty; the subscribe page matches entries by planId,
 * shows price with currency, and treats an empty week price as a failed query.
 */
package com.obvinix.photo.enhancer.mine.model

/** One plan on a subscribe page: its Play product ids and, once fetched, its price. */
class SubModel {
    var goodsId: String = ""
    var planId: String = ""
    var offerId: String = ""
    var skuId: String = ""
    var price: String = ""
    var currency: String = ""
    /** True until the price query has answered. */
    var loading: Boolean = true
    /** True when the plan opens with a free-trial offer; nothing reports one yet, so it stays false. */
    var isFreeTrial: Boolean = false
}
