package unnamed

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Requests user consent and starts the ads once they may be requested.
 */
object ConsentAdLoader {

    /**
     * Ensures ads are initialized at most once, whether from the immediate check or from the
     * consent callbacks.
     */
    private val initialized = AtomicBoolean(false)
    private var consentForm: ConsentInformation? = null

    /** Updates the consent state for the given activity and shows the consent form when one is required. */
    fun requestConsent(activity: Activity, onDismiss: () -> Unit) {
        val params = ConsentRequestParameters.Builder().build()
        consentForm = UserMessagingPlatform.getConsentInformation(activity)
        consentForm?.requestConsentInfoUpdate(
            activity, params,
            { runWithConsent(activity, onDismiss) },
            { err -> onConsentError(onDismiss, err) },
        )
        // Runs right after the update request and uses the consent state already stored, so ads
        // can start before the update callback arrives.
        if (consentForm?.canRequestAds() == true) {
            initAds(activity, requestNonPersonalized = false)
        }
    }

    private fun showConsentForm(
        activity: Activity,
        requestNonPersonalized: Boolean,
        onDismiss: () -> Unit,
    ) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { err ->
            onConsentCheckResult(activity, requestNonPersonalized, onDismiss, err)
        }
    }

    private fun runWithConsent(activity: Activity, onDismiss: () -> Unit) {
        showConsentForm(activity, requestNonPersonalized = false, onDismiss = onDismiss)
    }

    private fun onConsentCheckResult(
        activity: Activity,
        requestNonPersonalized: Boolean,
        onDismiss: () -> Unit,
        err: FormError?,
    ) {
        err?.errorCode
        err?.message
        // Ads start only when they may be requested; the caller is released either way, as on a
        // failed update.
        if (consentForm?.canRequestAds() == true) {
            initAds(activity, requestNonPersonalized)
        }
        onDismiss()
    }

    private fun onConsentError(onDismiss: () -> Unit, error: FormError) {
        // The caller is still released when the consent update fails.
        onDismiss()
        String.format("%s: %s", error.errorCode, error.message)
    }

    private fun initAds(context: Context, requestNonPersonalized: Boolean) {
        // getAndSet lets only the first caller proceed, even when several paths reach this point.
        if (initialized.getAndSet(true)) return
        AdManager.init(context, requestNonPersonalized)
    }
}
