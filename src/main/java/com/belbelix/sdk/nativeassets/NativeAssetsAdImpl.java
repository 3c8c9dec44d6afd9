package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.view.View;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

import java.util.Collection;
import java.util.Collections;

/**
 * Basic API for interacting with a Native ad.
 */
public class NativeAssetsAdImpl extends BaseAd<NativeAssetsMediationAdapter> implements NativeAssetsAd {

    private final NativeAssetsConfig config;

    private NativeAssetsAdCallback callback;

    NativeAssetsAdImpl(Context context,
                       String adUnitId,
                       NativeAssetsConfig config,
                       AdUnitStorage adUnitStorage) {
        // Native ads are requested with the interstitial banner size and an empty string set, the
        // same pair the factory's server path passes to GetAdCall.
        super(context, adUnitId, AdType.NATIVE, BannerSize.BANNER_SIZE_INTERSTITIAL, Collections.<String>emptySet(), adUnitStorage);

        this.config = config;
    }

    /**
     * With no callback nothing happens, not even a log. A missing adapter or null assets is
     * reported as an ERROR failure instead of a load.
     */
    @Override
    public void notifyOnAdLoaded() {
        if (callback != null) {
            NativeAssets nativeAssets = null;

            if (adapter != null) {
                nativeAssets = adapter.getNativeAssets();
            }

            if (nativeAssets != null) {
                callback.onAdLoaded(this, nativeAssets);
                return;
            }

            Logger.error("Failed to load ");
            callback.onAdFailed(this, ResponseStatus.ERROR);
        }
    }

    @Override
    public void notifyOnAdFailed(ResponseStatus responseStatus) {
        if (callback != null) {
            callback.onAdFailed(this, responseStatus);
        }
    }

    @Override
    public void notifyOnAdOpened() {
        if (callback != null) {
            callback.onAdOpened(this);
        }
    }

    @Override
    public void notifyOnAdClicked() {
        if (callback != null) {
            callback.onAdClicked(this);
        }
    }

    /**
     * Native ads have no closed event.
     */
    @Override
    public void notifyOnAdClosed() {
        // no-op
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
        return config;
    }

    /**
     * @deprecated just call `NativeAssetsAdPool.load()` method
     */
    @Override
    @Deprecated
    public void reloadAd() {
        // Only logs; nothing is loaded.
        Logger.error("`reloadAd()` call is deprecated. Please use `NativeAssetsAdPool.load()` method instead");
    }

    /**
     * Registers an ad view for impression
     *
     * @param viewForImpression the view to use for impression
     */
    @Override
    public void registerViewForImpression(View viewForImpression) {
        // Like the other view methods, this only logs while no adapter exists, so early calls are
        // not queued.
        if (adapter != null) {
            adapter.registerViewForImpression(viewForImpression);
        } else {
            Logger.error("Can't registerViewForImpression(). Cause it's not ready. State is " + adState);
        }
    }

    /**
     * Registers a list of views for click handling. When any of the provided views are clicked the ad will handle the click.
     *
     * @param viewsForClick the list of views to use for click handling
     */
    @Override
    public void registerViewsForClick(Collection<View> viewsForClick) {
        if (adapter != null) {
            adapter.registerViewsForClick(viewsForClick);
        } else {
            Logger.error("Can't registerViewsForClick(). Cause it's not ready. State is " + adState);
        }
    }

    /**
     * Registers the AdChoice view for click handling. When the icon is clicked, the ad will handle the click.
     *
     * @param adChoiceView the AdChoice view to use for click handling
     */
    @Override
    public void registerAdChoiceViewForClick(View adChoiceView) {
        if (adapter != null) {
            adapter.registerAdChoiceViewForClick(adChoiceView);
        } else {
            Logger.error("Can't registerAdChoiceViewForClick(). Cause it's not ready. State is " + adState);
        }
    }

    /**
     * Removes any previously registered clickable views from this ad view
     * <p>
     * This is useful when the underlying native view is reused for other ad views, by a list view for example.
     */
    @Override
    public void unregisterViews() {
        if (adapter != null) {
            adapter.unregisterViews();
        } else {
            Logger.error("Can't unregisterViews(). Cause it's not ready. State is " + adState);
        }
    }

    /**
     * Package-private event hooks forward to the current adapter and only log when there is none.
     */
    void registerClick() {
        if (adapter != null) {
            adapter.registerClick();
        } else {
            Logger.error("Can't registerClick(). Cause it's not ready. State is " + adState);
        }
    }

    void registerImpression() {
        if (adapter != null) {
            adapter.registerImpression();
        } else {
            Logger.error("Can't registerImpression(). Cause it's not ready. State is " + adState);
        }
    }

    void performClick() {
        if (adapter != null) {
            adapter.performClick();
        } else {
            Logger.error("Can't performClick(). Cause it's not ready. State is " + adState);
        }
    }

    /**
     * Delegates to BaseAd unchanged.
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    protected NativeAssetsMediationAdapter buildMediationAdapter(MediationCommand mediationCommand) throws InvalidConfigurationException {
        // Each adapter built gets a fresh listener bound to the command it was built for.
        final NativeAssetsMediationAdapterListener mediationAdapterListener =
                new NativeAssetsMediationAdapterListener(mediationCommand);
        final NativeAssetsMediationAdapterFactory factory =
                new NativeAssetsMediationAdapterFactory(context, adUnitId, config.options, adUnitStorage, mediationAdapterListener);

        return mediationCommand.buildMediationAdapter(factory);
    }

    /**
     * Kept an inner class so it can pass the enclosing ad to the base listener.
     */
    final class NativeAssetsMediationAdapterListener
            extends BaseMediationAdapterListener<NativeAssetsMediationAdapter, NativeAssetsAdImpl>
            implements NativeAssetsMediationListener {

        private NativeAssetsMediationAdapterListener(final MediationCommand command) {
            super(NativeAssetsAdImpl.this, command);
        }
    }
}
