package com.belbelix.sdk.interstitial.mediation;

import com.belbelix.sdk.mediation.MediationAdapter;

/** A mediation adapter that can show its loaded interstitial. */
public interface InterstitialMediationAdapter extends MediationAdapter {
    void showAd();
}
