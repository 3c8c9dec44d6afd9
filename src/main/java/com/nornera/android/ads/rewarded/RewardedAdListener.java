package com.nornera.android.ads.rewarded;

import com.nornera.android.ads.AdError;

/** The events of a {@link RewardedAd}; each does nothing unless overridden. */
public class RewardedAdListener {

    public void onAdReady(RewardedAd ad) {
    }

    public void onAdOpened(RewardedAd ad) {
    }

    public void onRewarded(RewardedAd ad, Reward reward) {
    }

    public void onAdClosed(RewardedAd ad) {
    }

    public void onAdLeftApplication(RewardedAd ad) {
    }

    public void onAdError(RewardedAd ad, AdError error) {
    }
}
