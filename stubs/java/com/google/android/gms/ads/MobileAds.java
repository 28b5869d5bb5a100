// Stand-in for the Google Mobile Ads entry point (the ads API is not served): initialising does
// nothing, since no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context) {}
}
