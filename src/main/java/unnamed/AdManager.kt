/*
 * Wraps rewarded-ad loading and showing. init stores the personalization choice that every
 * request() reads. loadAd parks a loaded ad for each unit id. A Builder's load either takes that
 * parked ad or fetches a fresh one, then shows it on the builder's activity and relays each SDK
 * callback to the listener. The canProceed helpers sort error codes into those where the caller
 * may go on without a reward.
 */
package unnamed

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * Rewarded ads over the Google Mobile Ads SDK: init after consent, an optional preload (splash),
 * and with(activity).setAdUnitId(id).setListener(listener).load(), which shows the ad once loaded.
 */
object AdManager {
    /**
     * Read by every request(), so it only affects requests built after init.
     */
    private var nonPersonalized = false
    /**
     * Keyed by ad unit id, with one parked ad for each unit; a later preload of the same unit
     * replaces it, and Builder.load removes it, so it is shown at most once.
     */
    private val preloaded = HashMap<String, RewardedAd>()

    @JvmStatic
    fun init(context: Context, requestNonPersonalized: Boolean) {
        nonPersonalized = requestNonPersonalized
        MobileAds.initialize(context)
    }

    /**
     * Adds the npa=1 extra when init asked for non-personalized ads; otherwise the request is
     * plain.
     */
    private fun request(): AdRequest =
        AdRequest.Builder().apply { if (nonPersonalized) addExtra("npa", "1") }.build()

    /** Loads an ad ahead of time; the next load of the same unit shows it at once. */
    @JvmStatic
    fun loadAd(context: Context, adUnitId: String) {
        // Load failures are ignored here, so a failed preload leaves the unit empty and the next
        // Builder.load fetches its own ad.
        RewardedAd.load(context, adUnitId, request(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                preloaded[adUnitId] = ad
            }
        })
    }

    @JvmStatic
    fun with(activity: Activity): Builder = Builder(activity)

    /** A failed load that is no fault of the user (nothing to show) lets the task go on. */
    @JvmStatic
    fun canProceedAfterLoadError(code: Int): Boolean =
        code == AdRequest.ERROR_CODE_NO_FILL || code == AdRequest.ERROR_CODE_MEDIATION_NO_FILL

    /** A loaded ad that the SDK could not show lets the task go on, unless the app left the screen. */
    @JvmStatic
    fun canProceedAfterShowError(code: Int): Boolean =
        code == FullScreenContentCallback.ERROR_CODE_INTERNAL_ERROR ||
            code == FullScreenContentCallback.ERROR_CODE_NOT_READY ||
            code == FullScreenContentCallback.ERROR_CODE_MEDIATION_SHOW_ERROR

    class Builder(private val activity: Activity) {
        private var adUnitId = ""
        /**
         * Defaults to the no-op listener, so load without setListener still shows the ad but
         * reports nothing.
         */
        private var listener = AdEventListener.AdListener()

        fun setAdUnitId(id: String): Builder = apply { adUnitId = id }

        fun setListener(l: AdEventListener.AdListener): Builder = apply { listener = l }

        fun load() {
            // remove rather than get, so a parked ad is used once; on this path onAdLoaded is
            // never called, only the show and reward callbacks.
            val ad = preloaded.remove(adUnitId)
            if (ad != null) {
                show(ad)
                return
            }
            // A fresh load uses the activity as context and shows the ad straight from onAdLoaded,
            // without parking it.
            RewardedAd.load(activity, adUnitId, request(), object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    listener.onAdLoaded()
                    show(ad)
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    listener.onAdLoadFailed(error.message, error.code)
                }
            })
        }

        private fun show(ad: RewardedAd) {
            // The content callback is set before show, so the shown, failed-to-show and dismissed
            // events all reach the listener.
            ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() = listener.onAdShown()
                override fun onAdFailedToShowFullScreenContent(error: AdError) =
                    listener.onAdShowFailed(error.message, error.code)
                override fun onAdDismissedFullScreenContent() = listener.onAdClosed()
            })
            // Hands the reward item's amount and type to onUserEarnedReward.
            ad.show(activity) { listener.onUserEarnedReward(it.amount, it.type) }
        }
    }
}
