/*
 * Shared store of the offer's remaining time and places; the time is volatile for readers on other
 * threads.
 */
package unnamed

/**
 * What is left of the limited-time offer, as the discount dialogs show it: the time of Home's
 * countdown ([DiscountManager]) and the places left, which nothing counts down yet.
 */
object OfferTimer {
    @Volatile
    var remainingMillis: Long = 0L

    var remainingPlaces: Int = 0
}
