// Stand-in for StartApp's StartAppAd (the StartApp SDK is not served; no ads are served).
package com.startapp.android.publish.adsCommon;

/** Only the splash switch is used; there is no splash ad to show anyway. */
public final class StartAppAd {
    private static volatile boolean splashDisabled;

    private StartAppAd() {
    }

    public static void disableSplash() {
        splashDisabled = true;
    }

    public static boolean isSplashDisabled() {
        return splashDisabled;
    }
}
