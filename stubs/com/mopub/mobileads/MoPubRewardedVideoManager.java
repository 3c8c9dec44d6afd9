// Stand-in for MoPub's MoPubRewardedVideoManager (the MoPub SDK is not served; no ads are served).
package com.mopub.mobileads;

import android.util.Log;

import com.mopub.common.MoPubReward;

/** Where mediated rewarded-video networks report their events; with no MoPub host they are logged. */
public final class MoPubRewardedVideoManager {
    private static final String TAG = "MoPubRewardedVideo";

    private MoPubRewardedVideoManager() {
    }

    private static void report(Class<? extends CustomEventRewardedVideo> network, String adNetworkId, String event) {
        Log.d(TAG, network.getSimpleName() + " [" + adNetworkId + "] " + event);
    }

    public static void onRewardedVideoLoadSuccess(Class<? extends CustomEventRewardedVideo> network, String adNetworkId) {
        report(network, adNetworkId, "loaded");
    }

    public static void onRewardedVideoLoadFailure(Class<? extends CustomEventRewardedVideo> network, String adNetworkId,
                                                  MoPubErrorCode errorCode) {
        report(network, adNetworkId, "load failed: " + errorCode);
    }

    public static void onRewardedVideoStarted(Class<? extends CustomEventRewardedVideo> network, String adNetworkId) {
        report(network, adNetworkId, "started");
    }

    public static void onRewardedVideoPlaybackError(Class<? extends CustomEventRewardedVideo> network, String adNetworkId,
                                                    MoPubErrorCode errorCode) {
        report(network, adNetworkId, "playback error: " + errorCode);
    }

    public static void onRewardedVideoClicked(Class<? extends CustomEventRewardedVideo> network, String adNetworkId) {
        report(network, adNetworkId, "clicked");
    }

    public static void onRewardedVideoClosed(Class<? extends CustomEventRewardedVideo> network, String adNetworkId) {
        report(network, adNetworkId, "closed");
    }

    public static void onRewardedVideoCompleted(Class<? extends CustomEventRewardedVideo> network, String adNetworkId,
                                                MoPubReward reward) {
        report(network, adNetworkId, "completed: " + reward.getAmount() + " " + reward.getLabel());
    }
}
