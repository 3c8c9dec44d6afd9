package com.nornera.android.ads.core;

import com.nornera.android.ads.private_.Ad2;

/** What the ad server answered to a load: the ad, or null when there was none. */
public class AdResponse {
    private final Ad2 ad;

    public AdResponse(Ad2 ad) {
        this.ad = ad;
    }

    public Ad2 getAd() {
        return ad;
    }
}
