package com.belbelix.sdk.interstitial;

import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;

/** A full-screen ad of one ad unit: load it, wait for the callback, show it. */
public interface InterstitialAd {
    String getAdUnitId();

    void loadAd();

    void reloadAd();

    boolean isReady();

    void showAd();

    void destroy();

    InterstitialAdCallback getCallback();

    void setCallback(InterstitialAdCallback callback);
}
