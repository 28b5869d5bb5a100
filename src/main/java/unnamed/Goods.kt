/*
 * Holds four string identifiers, with data-class equality over all four.
 */
package unnamed

data class Goods(
    val productId: String,
    val planId: String,
    val offerId: String,
    val skuId: String
)
