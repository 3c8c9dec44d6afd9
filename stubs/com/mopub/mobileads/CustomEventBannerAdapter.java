// Stand-in for MoPub's CustomEventBannerAdapter (the MoPub SDK is not served).
package com.mopub.mobileads;

/** Holds the mediated banner of a MoPubView (none here: nothing is ever mediated). */
public class CustomEventBannerAdapter {
    private CustomEventBanner mCustomEventBanner;

    public void invalidate() {
        if (mCustomEventBanner != null) {
            mCustomEventBanner.onInvalidate();
            mCustomEventBanner = null;
        }
    }
}
