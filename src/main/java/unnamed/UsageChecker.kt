/*
 * Picks one of three callbacks from the subscription, the type's remaining uses and the share
 * offer.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Decides how a request for one more generation of a function goes on. */
object UsageChecker {
    /**
     * Subscribers and users with free uses left go on at once; when the uses are spent, sharing
     * the app is offered where the function allows it, else the limit is shown. Callbacks run on
     * the main thread.
     */
    suspend fun checkUsage(
        activity: FragmentActivity,
        type: EnhanceType,
        onAllowed: () -> Unit,
        onShare: () -> Unit,
        onLimit: () -> Unit
    ) {
        // The first matching branch wins. A subscriber goes on even with no uses left, and only a
        // non-subscriber with spent uses reaches the share check.
        val next = when {
            // isTypeUsable is true when the uses of the type are spent
            ParamUtils.isSubscribe() || !ParamUtils.isTypeUsable(activity, type) -> onAllowed
            AppPrefs.instance.shouldShowShareApp(activity) && ParamUtils.isTypeAvailable(activity, type) -> onShare
            else -> onLimit
        }
        // The choice is made on the caller's dispatcher; only running the chosen callback moves to
        // the main thread.
        withContext(Dispatchers.Main) { next() }
    }
}
