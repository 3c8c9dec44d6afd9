package com.nornera.android.ads.fullscreen;

import com.nornera.android.ads.AdError;

/** Events of a {@link FullscreenAdView}; each does nothing unless overridden. */
public abstract class FullscreenAdListener {

    public void onAdLoaded(FullscreenAdView adView) {
    }

    public void onAdImpression(FullscreenAdView adView) {
    }

    public void onAdError(FullscreenAdView adView, AdError adError) {
    }

    public void onAdDismissed() {
    }

    public void onAdClosed(FullscreenAdView adView) {
    }
}
