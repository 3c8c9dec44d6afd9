/*
 * Adapts a rewarded video SDK to MoPub's custom event interface. MoPub calls checkAndInitializeSdk
 * and then loadWithSdkInitialized, which creates the ad, maps each SDK callback to the matching
 * MoPubRewardedVideoManager notification and starts the load. hasVideoAvailable and showVideo then
 * act on that ad. Every notification passes an empty ad network id, the same value that
 * getAdNetworkId returns.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.rewarded.Reward;
import com.nornera.android.ads.rewarded.RewardedAd;
import com.nornera.android.ads.rewarded.RewardedAdListener;
import com.nornera.android.mediation.mopub.MoPubUtils;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;

import java.util.Map;

public class NorneRaRewardedVideoAdapter extends CustomEventRewardedVideo {

    private RewardedAd rewardedAd;

    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity,
                                            @NonNull Map<String, Object> localExtras,
                                            @NonNull Map<String, String> serverExtras) throws
            Exception {
        // Setup runs from the server extras on every call, and initialization is always reported
        // as successful.
        MoPubUtils.setupNorneRa(launcherActivity, serverExtras);
        return true;
    }

    @Override
    protected void loadWithSdkInitialized(Activity activity,
                                          Map<String, Object> localExtras,
                                          Map<String, String> serverExtras) throws Exception {

        // Each load replaces any earlier ad instance, so later availability checks and shows use
        // the newest one.
        rewardedAd = new RewardedAd(activity);
        rewardedAd.setRewardedAdListener(new RewardedAdListener() {

            @Override
            public void onAdReady(RewardedAd ad) {
                MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(NorneRaRewardedVideoAdapter.class, "");
            }

            @Override
            public void onAdOpened(RewardedAd ad) {
                MoPubRewardedVideoManager.onRewardedVideoStarted(NorneRaRewardedVideoAdapter.class, "");
            }

            @Override
            public void onRewarded(RewardedAd ad, Reward reward) {
                // The SDK's reward item and amount become a successful MoPub reward.
                MoPubRewardedVideoManager.onRewardedVideoCompleted(NorneRaRewardedVideoAdapter.class, "",
                        MoPubReward.success(reward.getItem(), reward.getAmount()));
            }

            @Override
            public void onAdClosed(RewardedAd ad) {
                MoPubRewardedVideoManager.onRewardedVideoClosed(NorneRaRewardedVideoAdapter.class, "");
            }

            @Override
            public void onAdLeftApplication(RewardedAd ad) {
                // Leaving the application is reported to MoPub as a click.
                MoPubRewardedVideoManager.onRewardedVideoClicked(NorneRaRewardedVideoAdapter.class, "");
            }

            @Override
            public void onAdError(RewardedAd ad, AdError error) {
                // Only INTERNAL_ERROR is reported as a playback error; every other error code is
                // treated as a failed load. Both kinds are converted to a MoPub error code first.
                if (error == AdError.INTERNAL_ERROR) {
                    MoPubRewardedVideoManager.onRewardedVideoPlaybackError(NorneRaRewardedVideoAdapter.class,
                            "", MoPubUtils.convertAdErrorToMoPubError(error));
                } else {
                    MoPubRewardedVideoManager.onRewardedVideoLoadFailure(NorneRaRewardedVideoAdapter.class,
                            "", MoPubUtils.convertAdErrorToMoPubError(error));
                }
            }
        });

        // The ad unit id comes from the server extras and is used both in the load call and to
        // build the request.
        String adUnit = MoPubUtils.getAdUnit(serverExtras);
        rewardedAd.loadAd(adUnit, MoPubUtils.createAdRequest(activity, adUnit));
    }

    @Override
    protected boolean hasVideoAvailable() {
        // Reads the instance created by the latest load, so it depends on loadWithSdkInitialized
        // having run.
        return rewardedAd.isLoaded();
    }

    @Override
    protected void showVideo() {
        rewardedAd.show();
    }

    @Override
    protected void onInvalidate() {
    }

    @Override
    protected String getAdNetworkId() {
        // Return an empty String.
        return "";
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        // Neither a lifecycle listener nor a separate SDK video listener is provided; events
        // arrive only through the RewardedAdListener set during load.
        return null;
    }

    @Override
    protected CustomEventRewardedVideoListener getVideoListenerForSdk() {
        return null;
    }
}
