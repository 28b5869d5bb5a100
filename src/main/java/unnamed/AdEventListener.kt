/*
 * Declares the listener base that AdManager's Builder calls at each stage of one rewarded ad:
 * load, show, dismissal and reward.
 */
package unnamed

/** The callbacks of a rewarded ad that AdManager loads and shows. */
object AdEventListener {
    /** Each callback does nothing unless overridden; failures carry the ads SDK's error code. */
    open class AdListener {
        open fun onAdLoaded() {}
        open fun onAdLoadFailed(msg: String, code: Int) {}
        open fun onAdShown() {}
        open fun onAdShowFailed(msg: String, code: Int) {}
        open fun onAdClosed() {}
        /**
         * Receives the reward item's amount and type as the SDK passes them.
         */
        open fun onUserEarnedReward(amount: Int, type: String) {}
    }
}
