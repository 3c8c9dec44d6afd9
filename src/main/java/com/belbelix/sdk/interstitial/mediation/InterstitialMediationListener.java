package com.belbelix.sdk.interstitial.mediation;

import com.belbelix.sdk.mediation.MediationListener;

/** What an interstitial adapter reports to its ad. */
public interface InterstitialMediationListener extends MediationListener {
}
