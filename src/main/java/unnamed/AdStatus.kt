/*
 * Holds one Boolean in a @JvmField, so Java and Kotlin callbacks read and set it directly.
 */
package unnamed

/**
 * One mutable yes/no shared between an ad or dialog flow and its callbacks (whether the ad was
 * shown, the reward earned, the dialog confirmed); a new instance starts at false.
 */
class AdStatus {
    @JvmField
    var value: Boolean = false
}
