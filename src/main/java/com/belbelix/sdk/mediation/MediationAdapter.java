package com.belbelix.sdk.mediation;

/** One way of getting an ad (a network or the SDK's own server ad); BaseAd drives it. */
public interface MediationAdapter {
    void loadAd();

    void interruptLoadAd();

    void invalidateAd();

    void onActivityPaused();

    void onActivityResumed();

    void onActivityDestroyed();
}
