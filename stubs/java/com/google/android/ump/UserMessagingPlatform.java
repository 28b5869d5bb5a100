package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Google's User Messaging Platform (not served here): one consent state for the app;
 * no form can be loaded without the consent server, so a form request reports an internet error.
 */
public final class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation();
        }
        return consentInformation;
    }

    /**
     * Unlike the library, which shows a form when one is required, this calls the listener before
     * returning and shows nothing.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED
                || info.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
            listener.onConsentFormDismissed(null);
        } else {
            listener.onConsentFormDismissed(
                    new FormError(FormError.ErrorCode.INTERNET_ERROR, "Error making request."));
        }
    }
}
