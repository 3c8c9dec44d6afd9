package com.belbelix.sdk.base;

import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.mediation.MediationListener;

import java.util.List;

/** Passes one adapter's events to its ad, tagged with the command the adapter was built for. */
public abstract class BaseMediationAdapterListener<A extends MediationAdapter, AD extends BaseAd<A>>
        implements MediationListener {

    protected final AD ad;
    private final MediationCommand command;

    protected BaseMediationAdapterListener(AD ad, MediationCommand command) {
        this.ad = ad;
        this.command = command;
    }

    @Override
    public void onStartLoad() {
        ad.onAdapterStartLoad(command);
    }

    @Override
    public void onBannerLoaded() {
        ad.onAdapterLoaded(command);
    }

    @Override
    public void onFailedToLoad(AdapterStatus status) {
        ad.onAdapterFailed(command, status);
    }

    @Override
    public void onBannerShow(List<String> impressionUrls) {
        ad.onAdapterShown(command, impressionUrls);
    }

    @Override
    public void onBannerClicked(List<String> clickUrls, List<String> impressionUrls) {
        ad.onAdapterClicked(command, clickUrls, impressionUrls);
    }

    @Override
    public void onBannerClose() {
        ad.onAdapterClosed(command);
    }
}
