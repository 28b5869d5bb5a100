// Stand-in for the Google Mobile Ads request (the ads API is not served): it only carries the
// non-personalised-ads extra. No ad ever fills.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int ERROR_CODE_MEDIATION_NO_FILL = 9;

    private final Bundle extras;

    private AdRequest(Bundle extras) { this.extras = extras; }

    public Bundle getExtras() { return extras; }

    public static class Builder {
        private final Bundle extras = new Bundle();

        /** The app passes "npa" = "1" when the user declined personalised ads. */
        public Builder addExtra(String key, String value) { extras.putString(key, value); return this; }

        public AdRequest build() { return new AdRequest(extras); }
    }
}
