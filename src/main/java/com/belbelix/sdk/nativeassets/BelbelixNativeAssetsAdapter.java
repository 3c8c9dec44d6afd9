/*
 * Adapts one native ad response to the mediation layer. loadAd hands the ad's resource data to
 * NativeAdResourceLoader, which answers through onAllResourceLoaded or onFailedToLoad. Each
 * outcome is reported to the mediation listener, and the CDN step is timed in the latency builder.
 * After loading, the host registers views: the impression tracker manager calls back
 * recordImpression, and clicked views call back onClick, and both become listener events carrying
 * the response's callback URL lists. isDestroyed starts false and invalidateAd is the only code
 * that sets it (to true), after which loading, callbacks, clicks and impressions do nothing, so an
 * instance serves one load.
 */
package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.view.View;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.internal.listeners.OpenUrlClickListener;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.mediation.Latent;
import com.belbelix.sdk.mediation.StandaloneVisibilityChecker;
import com.belbelix.sdk.mediation.ViewImpressionTracker;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.mediation.VisibilityChecker;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoader;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;
import com.belbelix.sdk.nativeassets.model.AdChoice;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.network.parsers.Callbacks;

import java.io.IOException;
import java.util.Collection;

/**
 * The adapter passes itself as the loader listener, the impression tracker listener and the click
 * listener, so all three event paths come back into the methods below.
 */
class BelbelixNativeAssetsAdapter implements NativeAssetsMediationAdapter, NativeAdResourceLoader.Listener, ViewImpressionTracker.Listener, View.OnClickListener, Latent {

    private final Context context;
    private final NativeAdResourceLoaderOptions options;
    private final NativeAdResourceLoader resourceLoader;
    private final VisibilityChecker visibilityChecker;
    private final Callbacks callbacks;
    private final AdUnitStorage adUnitStorage;
    private final NativeAssetsMediationListener mediationListener;
    private final ViewImpressionTrackerManager impressionTrackerManager;
    private final Latency.Builder latency;

    /**
     * Replaced by the version that carries the loaded resources on success; before that,
     * getNativeAssets returns the data as received.
     */
    private NativeAdData nativeAdData;
    /**
     * Set only by invalidateAd and never cleared, so every guarded method stays a no-op after
     * destruction.
     */
    private boolean isDestroyed;

    BelbelixNativeAssetsAdapter(Context context,
                                 NativeAdData nativeAd,
                                 Callbacks callbacks,
                                 AdUnitStorage adUnitStorage,
                                 NativeAdResourceLoaderOptions options,
                                 NativeAssetsMediationListener mediationListener,
                                 ViewImpressionTrackerManager impressionTrackerManager) {
        // Builds a fresh loader, latency builder and standalone visibility checker; the other
        // constructor lets these collaborators be supplied directly.
        this(context,
                nativeAd,
                callbacks,
                options,
                new NativeAdResourceLoader(context),
                new Latency.Builder(),
                new StandaloneVisibilityChecker(),
                adUnitStorage,
                mediationListener,
                impressionTrackerManager);
    }

    BelbelixNativeAssetsAdapter(Context context,
                                 NativeAdData nativeAdData,
                                 Callbacks callbacks,
                                 NativeAdResourceLoaderOptions options,
                                 NativeAdResourceLoader resourceLoader,
                                 Latency.Builder latency,
                                 VisibilityChecker visibilityChecker,
                                 AdUnitStorage adUnitStorage,
                                 NativeAssetsMediationListener mediationListener,
                                 ViewImpressionTrackerManager impressionTrackerManager) {
        this.callbacks = callbacks;
        this.context = context;
        this.nativeAdData = nativeAdData;
        this.options = options;
        this.resourceLoader = resourceLoader;
        this.latency = latency;
        this.visibilityChecker = visibilityChecker;
        this.adUnitStorage = adUnitStorage;
        this.mediationListener = mediationListener;
        this.impressionTrackerManager = impressionTrackerManager;
    }

    @Override
    public void onActivityPaused() {
        // no-ops
    }

    @Override
    public void onActivityResumed() {
        // no-ops
    }

    @Override
    public Latency getLatency() {
        return latency.build();
    }

    @Override
    public void onActivityDestroyed() {
        // Destroying the activity invalidates the adapter for good; a later loadAd returns at
        // once.
        invalidateAd();
    }

    @Override
    public void loadAd() {
        if (isDestroyed) {
            return;
        }

        mediationListener.onStartLoad();
        latency.startCdnMeasure();
        // The loader gets a new AdData built from the current one, and nativeAdData itself changes
        // only when loading succeeds.
        resourceLoader.load(new NativeAdData.AdData.Builder(nativeAdData.adData).build(), options, this);
    }

    @Override
    public void interruptLoadAd() {
        if (isDestroyed) {
            return;
        }
        // Invalidating first means a loader callback that arrives late hits the isDestroyed guard,
        // so the listener sees only this ERROR.
        invalidateAd();
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void invalidateAd() {
        isDestroyed = true;
        unregisterViews();
        resourceLoader.release();
    }

    @Override
    public void onAllResourceLoaded(NativeAdData.AdData adData) {
        if (isDestroyed) {
            return;
        }
        // Stopped before the result is checked, so the measurement also covers loads whose rebuilt
        // data turns out null.
        latency.stopCdnMeasure();

        NativeAdData updatedNativeData = nativeAdData.newBuilder().setAdData(adData).build();
        // A null from build is reported as a failure and the previous nativeAdData is kept.
        if (updatedNativeData == null) {
            Logger.error("[Belbelix] fail to load resources");
            mediationListener.onFailedToLoad(AdapterStatus.ERROR);
            return;
        }

        this.nativeAdData = updatedNativeData;
        mediationListener.onBannerLoaded();
    }

    @Override
    public void onFailedToLoad(IOException exception) {
        if (isDestroyed) {
            return;
        }
        latency.stopCdnMeasure();
        Logger.error("[Belbelix] fail to load resources");
        mediationListener.onFailedToLoad(AdapterStatus.ERROR);
    }

    @Override
    public void registerViewForImpression(View viewGroup) {
        // Each call adds a tracker with the ad unit's impression options; this adapter is its
        // listener, so an impression arrives through recordImpression.
        impressionTrackerManager.add(viewGroup, this, adUnitStorage.getImpressionOptions(), visibilityChecker);
    }

    @Override
    public void registerViewsForClick(Collection<View> views) {
        for (View clickableView : views) {
            // All views share this adapter as their listener, so a tap on any of them goes through
            // performClick and opens the destination.
            clickableView.setOnClickListener(this);
        }
    }

    @Override
    public void registerAdChoiceViewForClick(View adChoiceView) {
        AdChoice adChoice = nativeAdData.getAdChoice();
        if (adChoice != null) {
            // The AdChoice view opens its own URL and reports no banner click; without AdChoice
            // data the view is left unchanged.
            adChoiceView.setOnClickListener(new OpenUrlClickListener(adChoice.getClickUrl()));
        }
    }

    @Override
    public void unregisterViews() {
        // Clears this adapter's tracker manager; the factory gives every adapter its own manager.
        impressionTrackerManager.clear();
    }

    @Override
    public void recordImpression(View view) {
        registerImpression();
    }

    @Override
    public void onClick(View view) {
        performClick();
    }

    /**
     * Reports a click without opening the destination, unlike performClick.
     */
    @Override
    public void registerClick() {
        if (isDestroyed) {
            return;
        }
        mediationListener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
    }

    @Override
    public void registerImpression() {
        if (isDestroyed) {
            return;
        }
        mediationListener.onBannerShow(callbacks.impressionUrls);
    }

    @Override
    public void performClick() {
        if (isDestroyed) {
            return;
        }
        mediationListener.onBannerClicked(callbacks.clickUrls, callbacks.impressionUrls);
        // The destination opens only after the click has been reported to the listener.
        nativeAdData.openDestinationUrl(context);
    }

    @Override
    public NativeAssets getNativeAssets() {
        return nativeAdData;
    }
}
