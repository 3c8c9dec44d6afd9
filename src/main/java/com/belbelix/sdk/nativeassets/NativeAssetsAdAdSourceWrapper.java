/*
 * Wraps a NativeAssetsAdImpl for an ad source cache. It forwards the ad API to the wrapped ad and
 * installs itself as that ad's callback, so load, fail, open and click events pass through here
 * and reach the outer callback with the wrapper as the ad. It tracks the last delivered assets,
 * whether they were opened or clicked, and when they arrived, which drives the TTL check. destroy
 * and the activity-destroy callback use that state to decide between fully destroying the ad and
 * removing it from the ad source, or only unregistering its views so the loaded ad stays cached.
 * registerActivityCallbacks must run for onActivityDestroyed to be called at all.
 */
package com.belbelix.sdk.nativeassets;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.utils.ApplicationUtils;

import java.util.Collection;

class NativeAssetsAdAdSourceWrapper implements
        NativeAssetsAd,
        OnActivityDestroyListener,
        NativeAssetsAdCallback {

    private final NativeAssetsAdImpl ad;
    private final NativeAssetsAdSource adSource;
    private NativeAssetsAdCallback callback;
    private NativeAssetsLifecycleCallbacks lifecycleCallbacks;
    /**
     * Set by an open or a click, and cleared whenever a new assets object is delivered.
     */
    private boolean impressionRecorded;
    /**
     * The elapsedRealtime time when the current assets arrived; the TTL is measured from here.
     */
    private long loadedTimeInMillis;
    private NativeAssets lastLoaded;

    NativeAssetsAdAdSourceWrapper(NativeAssetsAdImpl ad, NativeAssetsAdSource adSource) {
        this.ad = ad;
        this.adSource = adSource;

        ad.setCallback(this);
        loadedTimeInMillis = SystemClock.elapsedRealtime();
    }

    void registerActivityCallbacks(Context ctx) {
        Application application = ApplicationUtils.obtainFrom(ctx);
        if (application == null) {
            Logger.debug("Not possible to obtain Application instance from current Context. " +
                    "Please don't forget to unregister");
            return;
        }

        // A previous callbacks object is detached and unregistered first, so each wrapper keeps at
        // most one registration.
        if (this.lifecycleCallbacks != null) {
            application.unregisterActivityLifecycleCallbacks(
                    this.lifecycleCallbacks.setOnActivityDestroyListener(null));
        }

        this.lifecycleCallbacks = new NativeAssetsLifecycleCallbacks()
                .setOnActivityDestroyListener(this);

        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    void unregisterActivityCallbacks(Context ctx) {
        Application application = ApplicationUtils.obtainFrom(ctx);

        if (application == null) {
            return;
        }
        if (this.lifecycleCallbacks == null) {
            return;
        }

        // The setter returns the callbacks object, so the listener is detached before that same
        // object is unregistered.
        application.unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks
                .setOnActivityDestroyListener(null));

        this.lifecycleCallbacks = null;
    }

    @Override
    public String getAdUnitId() {
        return ad.getAdUnitId();
    }

    @Override
    public Context getContext() {
        return ad.getContext();
    }

    @Override
    public boolean isReady() {
        return ad.isReady();
    }

    public void loadAd() {
        ad.loadAd();
    }

    @Override
    public NativeAssetsAdCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(NativeAssetsAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public NativeAssetsConfig getConfig() {
        return ad.getConfig();
    }

    @Override
    @Deprecated
    public void reloadAd() {
        ad.reloadAd();
    }

    @Override
    public void registerViewForImpression(View viewForImpression) {
        ad.registerViewForImpression(viewForImpression);
    }

    @Override
    public void registerViewsForClick(Collection<View> viewsForClick) {
        ad.registerViewsForClick(viewsForClick);
    }

    @Override
    public void registerAdChoiceViewForClick(View adChoiceView) {
        ad.registerAdChoiceViewForClick(adChoiceView);
    }

    @Override
    public void unregisterViews() {
        ad.unregisterViews();
    }

    @Override
    public void destroy() {
        // A ready ad with no open or click and an unexpired TTL only loses its views and stays in
        // the source; once any of the three conditions fails, it is destroyed and removed.
        if (ad.isReady() && !isImpressionRecorded() && !isTtlExpired()) {
            Logger.warn(
                    "[NativeAssetsAd] Destroyed Ad has no recorded impression. " +
                            "This behaviour may affect fillrate. " +
                            "Ad will be kept in cache");

            ad.unregisterViews();
            return;
        }

        ad.destroy();
        adSource.remove(ad.getAdUnitId());

        // Cleared after destroy so that later events from the wrapped ad no longer reach this
        // wrapper.
        ad.setCallback(null);
        unregisterActivityCallbacks(getContext());
    }

    boolean isImpressionRecorded() {
        return impressionRecorded;
    }

    //region callbacks
    @Override
    public void onAdLoaded(NativeAssetsAd ad, NativeAssets nativeAssets) {
        // An identity check: delivering the same assets object again keeps the impression flag and
        // the TTL start, while a new object resets both.
        if (this.lastLoaded != nativeAssets) {
            this.lastLoaded = nativeAssets;
            this.impressionRecorded = false;
            this.loadedTimeInMillis = SystemClock.elapsedRealtime();
        }

        if (this.callback != null) {
            callback.onAdLoaded(this, nativeAssets);
        }

    }

    @Override
    public void onAdFailed(NativeAssetsAd ad, ResponseStatus responseStatus) {
        if (callback != null) {
            callback.onAdFailed(this, responseStatus);
        }
    }

    @Override
    public void onAdOpened(NativeAssetsAd ad) {
        this.impressionRecorded = true;

        if (callback != null) {
            callback.onAdOpened(this);
        }
    }

    @Override
    public void onAdClicked(NativeAssetsAd ad) {
        this.impressionRecorded = true;

        if (callback != null) {
            callback.onAdClicked(this);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Reacts only when the destroyed activity is the ad's own context.
        if (!activity.equals(getContext())) {
            return;
        }

        ad.unregisterViews();
        // Unlike destroy, readiness is not checked here: the ad is kept unless its TTL has expired
        // or it was opened or clicked. The lifecycle callbacks are unregistered in both cases.
        if (isTtlExpired() || impressionRecorded) {
            ad.destroy();
            adSource.remove(ad.getAdUnitId());

            ad.setCallback(null);
        }
        unregisterActivityCallbacks(activity);
    }

    boolean isTtlExpired() {
        // Uses the NATIVE storage for this ad unit, so TTL rules are those of that unit.
        return AdUnitStorage.getInstance(getAdUnitId(), AdType.NATIVE).isTtlExpired(loadedTimeInMillis);
    }
}
//endregion
