// Stand-in for Google Mobile Ads' MobileAds (play-services-ads is not served at a usable version; no ads are served).
package com.google.android.gms.ads;

import android.content.Context;

/** Records the app id it was initialised with; no ad is ever loaded. */
public final class MobileAds {
    private static volatile String applicationId;

    private MobileAds() {
    }

    public static void initialize(Context context, String appId) {
        applicationId = appId;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
