package com.belbelix.sdk.interstitial.listeners;

import com.belbelix.sdk.interstitial.InterstitialAd;
import com.belbelix.sdk.mediation.ResponseStatus;

/** The app's callback of an interstitial ad. */
public interface InterstitialAdCallback {
    void onAdLoaded(InterstitialAd ad);

    void onAdFailed(InterstitialAd ad, ResponseStatus status);

    void onAdOpened(InterstitialAd ad);

    void onAdClicked(InterstitialAd ad);

    void onAdClosed(InterstitialAd ad);
}
