package com.google.android.gms.ads;

import android.app.Activity;

/**
 * Stand-in for the Google Mobile Ads API (its public API, play-services-ads-api, is not served here):
 * the activity that would show a full-screen ad. No ad ever fills, so nothing starts it.
 */
public class AdActivity extends Activity {
}
