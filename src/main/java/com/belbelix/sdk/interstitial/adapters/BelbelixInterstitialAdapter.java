/*
 * Wraps one piece of MRAID HTML as an interstitial mediation adapter. Loading reports success at
 * once, and showing launches MraidActivity with the HTML. The MRAID broadcast callbacks (show,
 * hide, click, error) become mediation listener events that carry the impression and click URLs
 * from the Callbacks. The isDestroyed flag is the shared state: invalidateAd sets it and
 * unregisters the receiver, and loadAd, interruptLoadAd and the four MRAID callbacks return early
 * once it is set. Hide, error, interrupt and activity destruction all invalidate, so the instance
 * sends no further listener events afterwards.
 */
package com.belbelix.sdk.interstitial.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.belbelix.sdk.interstitial.mediation.InterstitialMediationAdapter;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationListener;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mraid.MRAIDBroadcastReceiver;
import com.belbelix.sdk.mraid.MraidActivity;
import com.belbelix.sdk.network.parsers.Callbacks;

public class BelbelixInterstitialAdapter implements InterstitialMediationAdapter, MRAIDBroadcastReceiver.Listener {

    @NonNull
    private final Activity activity;
    @Nullable
    private MRAIDBroadcastReceiver broadcastReceiver;
    @NonNull
    private final String html;
    @NonNull
    private final Callbacks callbacks;
    @NonNull
    private final InterstitialMediationListener mediationListener;

    //Indicate if the current instance has been destroyed (ad invalidated)
    private boolean isDestroyed;
    /**
     * Ensures onBannerClicked fires at most once per instance, even if MRAID reports several
     * clicks.
     */
    private boolean clickedRecorded;


    @SuppressWarnings("WeakerAccess")
    public BelbelixInterstitialAdapter(@NonNull final Activity activity,
                                        @NonNull final String html,
                                        @NonNull final Callbacks callbacks,
                                        @NonNull final InterstitialMediationListener listener) throws InvalidConfigurationException {
        this.activity = activity;

        // TextUtils.isEmpty is true for both null and "", so either is rejected before the
        // receiver is created and before any field but activity is set.
        if (TextUtils.isEmpty(html)) {
            throw new InvalidConfigurationException(
                    "MRAID controller received illegal one or more parameters");
        }

        this.html = html;
        this.callbacks = callbacks;
        this.mediationListener = listener;

        // Creates the receiver that delivers the mraidInterstitial* callbacks to this instance;
        // invalidateAd later unregisters and drops it.
        broadcastReceiver = new MRAIDBroadcastReceiver(activity, this);
    }

    /**
     * Applies the same HTML check as the public constructor, but takes the receiver from the
     * caller, which may be null, so tests can inject or omit it.
     */
    @VisibleForTesting
    BelbelixInterstitialAdapter(@NonNull final Activity activity,
                                 @NonNull final String html,
                                 @NonNull final Callbacks callbacks,
                                 @Nullable MRAIDBroadcastReceiver broadcastReceiver,
                                 @NonNull final InterstitialMediationListener listener) throws InvalidConfigurationException {
        this.activity = activity;

        if (TextUtils.isEmpty(html)) {
            throw new InvalidConfigurationException(
                    "MRAID controller received illegal one or more parameters");
        }

        this.html = html;
        this.callbacks = callbacks;
        this.mediationListener = listener;
        this.broadcastReceiver = broadcastReceiver;
    }

    @Override
    public void onActivityDestroyed() {
        invalidateAd();
    }
    @Override
    public void onActivityPaused() {
        // Intentionally left blank for overriding
    }

    @Override
    public void onActivityResumed() {
        // Intentionally left blank for overriding
    }

    @Override
    public void loadAd() {
        // A destroyed adapter ignores load requests and sends no listener event.
        if (isDestroyed) {
            return;
        }

        // Nothing is fetched here, because the HTML came in with the constructor, so the start and
        // loaded events are reported back to back.
        mediationListener.onStartLoad();

        mediationListener.onBannerLoaded();
    }

    @Override
    public void interruptLoadAd() {
        if (isDestroyed) {
            return;
        }

        // end any pending load processes

        invalidateAd();
        // Because invalidateAd has already set isDestroyed, any MRAID callback arriving after the
        // interruption is ignored and not reported on top of this failure.
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
        isDestroyed = true;

        // The null check lets invalidateAd run more than once. A second call, or a call on an
        // instance built with a null receiver, only sets the flag.
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
            broadcastReceiver = null;
        }
    }

    @Override
    public void showAd() {
        // If the activity is not declared, the problem is only logged, and the listener gets no
        // failure event.
        try {
            Intent intent = MraidActivity.buildIntent(activity, html);
            activity.startActivity(intent);
        } catch(ActivityNotFoundException e) {
            Logger.warn("MraidActivity not found. Did you declare MraidActivity in your manifest?");
        }
    }

    @Override
    public void mraidInterstitialShow() {
        if (isDestroyed) {
            return;
        }

        mediationListener.onBannerShow(callbacks.impressionUrls);
    }

    @Override
    public void mraidInterstitialHide() {
        if (isDestroyed) {
            return;
        }

        // Invalidating before notifying means that by the time onBannerClose runs, the adapter is
        // already detached from broadcasts and marked destroyed.
        invalidateAd();
        mediationListener.onBannerClose();
    }

    @Override
    public void mraidInterstitialClick() {
        if (isDestroyed) {
            return;
        }

        if (!clickedRecorded) {
            // Impression URLs are passed along with the click URLs.
            mediationListener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
            clickedRecorded = true;
        }
    }

    @Override
    public void mraidInterstitialError() {
        if (isDestroyed) {
            return;
        }

        invalidateAd();
        // An MRAID error, even one raised after the ad was shown, is reported through
        // onFailedToLoad with AdapterStatus.ERROR.
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }
}
