// Stand-in for AppNexus' MoPubMediationBanner (the AppNexus SDK is not served).
package com.appnexus.opensdk;

import com.mopub.mobileads.CustomEventBanner;

/** An AppNexus banner mediated by MoPub; never created here (no banner is ever mediated). */
public class MoPubMediationBanner extends CustomEventBanner {
    @Override
    protected void onInvalidate() {
    }
}
