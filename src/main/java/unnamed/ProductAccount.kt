package unnamed

/** A plan's store ids under the names the discount dialogs give them: the four ids of [Goods]. */
@Suppress("FunctionName")
fun ProductAccount(productId: String, subId: String, subOfferId: String, planId: String): Goods =
    Goods(productId, subId, subOfferId, planId)
