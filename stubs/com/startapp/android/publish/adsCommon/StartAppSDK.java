// Stand-in for StartApp's StartAppSDK (the StartApp SDK is not served; no ads are served).
package com.startapp.android.publish.adsCommon;

import android.content.Context;

/** Records the app id; no ad is ever loaded. */
public final class StartAppSDK {
    private static volatile String appId;

    private StartAppSDK() {
    }

    public static void init(Context context, String applicationId, boolean returnAdsEnabled) {
        appId = applicationId;
    }

    public static String getAppId() {
        return appId;
    }
}
