/*
 * Specialises ServerAdMediationAdapter for interstitials by fixing its type parameters. It also
 * supplies the factory that turns a ShowAdCommand into a BelbelixInterstitialAdapter bound to the
 * same activity and mediation listener.
 */
package com.belbelix.sdk.interstitial.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationAdapter;
import com.belbelix.sdk.interstitial.mediation.InterstitialMediationListener;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.network.GetAdLoadable;

/**
 * Supplies an BelbelixInterstitialAdapter built from a ShowAdCommand and forwards showAd to it.
 */
public class ServerAdInterstitialMediationAdapter
        extends ServerAdMediationAdapter<InterstitialMediationListener, BelbelixInterstitialAdapter>
        implements InterstitialMediationAdapter {

    @NonNull
    private final Activity activity;

    @SuppressWarnings("WeakerAccess")
    public ServerAdInterstitialMediationAdapter(@NonNull Activity activity,
                                                @NonNull GetServerAdCommand getServerAdCommand,
                                                @NonNull GetAdLoadable getAdLoadable,
                                                @NonNull InterstitialMediationListener listener) {
        super(activity, getServerAdCommand, getAdLoadable, listener);
        // Kept as a field here too, because initBelbelixAdapter needs it to build the inner
        // adapter, which later launches MraidActivity from it.
        this.activity = activity;
    }

    @Override
    public void showAd() {
        // adapter is the inherited field; until it is set, showAd does nothing and reports
        // nothing.
        if (adapter != null) {
            adapter.showAd();
        }
    }

    @Override
    protected BelbelixInterstitialAdapter initBelbelixAdapter(@NonNull ShowAdCommand command) throws InvalidConfigurationException {
        // An InvalidConfigurationException caused by empty command HTML propagates out of this
        // factory. mediationListener is the inherited listener, so the inner adapter's events go
        // straight to it.
        return new BelbelixInterstitialAdapter(activity, command.getHtml(),
                command.getCallbacks(), mediationListener);
    }
}
