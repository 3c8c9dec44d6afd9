/*
 * Implements an interstitial ad on top of BaseAd and answers BaseAd's buildMediationAdapter hook
 * for a given MediationCommand. That hook pairs a listener bound to the command with a factory and
 * passes the factory to the command. The factory's build overloads cover three command types: a
 * client-side network adapter from the registry, an HTML-rendering BelbelixInterstitialAdapter, or
 * a server-side adapter that issues a further GetAdCall. The notifyOn methods forward lifecycle
 * events to the app's callback when one is set.
 */
package com.belbelix.sdk.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.BaseAd;
import com.belbelix.sdk.base.BaseMediationAdapterListener;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.MediationCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.device.DeviceUtils;
import com.belbelix.sdk.interstitial.adapters.BelbelixInterstitialAdapter;
import com.belbelix.sdk.interstitial.adapters.ServerAdInterstitialMediationAdapter;
import com.belbelix.sdk.interstitial.listeners.InterstitialAdCallback;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationAdapter;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationAdapterRegistry;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationListener;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdRequestData;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.MediationLogger;
import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.user.UserDataStorage;

class InterstitialAdImpl extends BaseAd<InterstitialMediationAdapter> implements InterstitialAd {

    /**
     * Interstitial ad callback
     */
    private InterstitialAdCallback callback;

    /**
     * Hands BaseAd the interstitial type, the fixed interstitial size, the registry's adapter list
     * and the storage instance for this ad unit id.
     */
    InterstitialAdImpl(Activity context, String adUnitId) {
        super(
                context,
                adUnitId,
                AdType.INTERSTITIAL,
                BannerSize.BANNER_SIZE_INTERSTITIAL,
                InterstitialMediationAdapterRegistry.getAvailableAdapters(),
                AdUnitStorage.getInstance(adUnitId, AdType.INTERSTITIAL)
        );
    }

    @Override
    public void reloadAd() {
        // Reloading is just another loadAd call; this method clears no state first.
        loadAd();
    }

    @Override
    public InterstitialAdCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(InterstitialAdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void showAd() {
        // Shows only when isReady; a ready ad with a null adapter does nothing, while a not-ready
        // one only logs its current state.
        if (isReady()) {
            if (adapter != null) {
                adapter.showAd();
            }
        } else {
            Logger.info("Can't show ad ID: " + adUnitId + ". Cause it's not ready. State is " + adState);
        }
    }

    @Override
    protected InterstitialMediationAdapter buildMediationAdapter(MediationCommand mediationCommand)
            throws InvalidConfigurationException {

        // A fresh listener per command ties adapter events back to this ad and to the command that
        // produced the adapter.
        final InterstitialMediationAdapterListener listener = new InterstitialMediationAdapterListener(mediationCommand);
        return mediationCommand.buildMediationAdapter(new InterstitialMediationAdapterFactory(listener));
    }

    @Override
    public void notifyOnAdLoaded() {
        // Every notify method skips silently when no callback is set, so events arriving before
        // setCallback are not delivered.
        if (callback != null) {
            callback.onAdLoaded(this);
        }
    }

    @Override
    public void notifyOnAdFailed(ResponseStatus status) {
        if (callback != null) {
            callback.onAdFailed(this, status);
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

    @Override
    public void notifyOnAdClosed() {
        if (callback != null) {
            callback.onAdClosed(this);
        }
    }

    class InterstitialMediationAdapterFactory extends MediationAdapterFactory<InterstitialMediationAdapter> {

        private final InterstitialMediationListener listener;
        private final Activity activity;

        private InterstitialMediationAdapterFactory(InterstitialMediationListener listener) {
            this.listener = listener;
            // The constructor passes an Activity to BaseAd as context, and every adapter built
            // below takes an Activity, hence the cast.
            this.activity = (Activity) context;
        }

        @Override
        public InterstitialMediationAdapter build(GetClientAdCommand mediationCommand)
                throws InvalidConfigurationException {
            // Builds request data for a client-side network from the current user profile, the
            // interstitial size, device location and the server-supplied network settings. The
            // registry then builds the adapter matching the network id.
            final AdRequestData adRequestData = new AdRequestData.Builder()
                    .setUserProfile(UserDataStorage.getInstance().getUserData())
                    .setBannerSize(BannerSize.BANNER_SIZE_INTERSTITIAL)
                    .setLocation(DeviceUtils.getLocation(activity.getApplicationContext()))
                    .setServerParameters(mediationCommand.getAdNetworkSettings())
                    .build();
            return InterstitialMediationAdapterRegistry.build(
                    mediationCommand.getAdNetworkId(),
                    activity,
                    adRequestData,
                    listener,
                    MediationLogger.LOGGER
            );
        }

        @Override
        public InterstitialMediationAdapter build(ShowAdCommand mediationCommand)
                throws InvalidConfigurationException {
            // For an HTML ad sent by the server, no network is involved: the markup and its
            // callbacks go straight to the built-in adapter.
            return new BelbelixInterstitialAdapter(
                    activity,
                    mediationCommand.getHtml(),
                    mediationCommand.getCallbacks(),
                    listener
            );
        }

        @Override
        public InterstitialMediationAdapter build(GetServerAdCommand mediationCommand)
                throws InvalidConfigurationException {

            final String requestData = mediationCommand.getRequestData();
            final String mediationRequest = mediationCommand.getMediationToken();
            // Both request data and mediation token are required; a null or empty one fails with
            // InvalidConfigurationException before any call is built.
            if (TextUtils.isEmpty(requestData) || TextUtils.isEmpty(mediationRequest)) {
                throw new InvalidConfigurationException("Not all mandatory parameters are present");
            }

            // The server-side path builds a second GetAdCall for the same ad unit, with the token
            // and request data from the command, the same storage and a new HttpClient. The
            // adapter runs this call through GetAdLoadable.
            final GetAdCall getAdCall = new GetAdCall(
                    adUnitId,
                    InterstitialMediationAdapterRegistry.getAvailableAdapters(),
                    AdType.INTERSTITIAL,
                    BannerSize.BANNER_SIZE_INTERSTITIAL,
                    mediationRequest,
                    requestData,
                    adUnitStorage,
                    new HttpClient()
            );
            return new ServerAdInterstitialMediationAdapter(activity,
                    mediationCommand,
                    new GetAdLoadable(activity, getAdCall),
                    listener
            );
        }
    }

    class InterstitialMediationAdapterListener
            extends BaseMediationAdapterListener<InterstitialMediationAdapter, InterstitialAdImpl>
            implements InterstitialMediationListener {

        /**
         * All listener behaviour comes from BaseMediationAdapterListener; this subclass only fixes
         * the generic types and binds the outer ad and the command.
         */
        private InterstitialMediationAdapterListener(MediationCommand mediationCommand) {
            super(InterstitialAdImpl.this, mediationCommand);
        }
    }
}
