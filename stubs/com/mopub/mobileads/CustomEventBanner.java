// Stand-in for MoPub's CustomEventBanner (the MoPub SDK is not served).
package com.mopub.mobileads;

/** A banner from another network, mediated by MoPub. */
public abstract class CustomEventBanner {
    protected abstract void onInvalidate();
}
