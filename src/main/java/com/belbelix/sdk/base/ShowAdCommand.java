package com.belbelix.sdk.base;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.parsers.Callbacks;

/** Show the ad the server sent: MRAID html for an interstitial or native data, with its tracking callbacks. */
public final class ShowAdCommand extends MediationCommand {

    private final String html;
    private final NativeAdData nativeData;
    private final Callbacks callbacks;

    public ShowAdCommand(String html, NativeAdData nativeData, Callbacks callbacks) {
        this.html = html;
        this.nativeData = nativeData;
        this.callbacks = callbacks;
    }

    public String getHtml() {
        return html;
    }

    public NativeAdData getNativeData() {
        return nativeData;
    }

    public Callbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public <A> A buildMediationAdapter(MediationAdapterFactory<A> factory) throws InvalidConfigurationException {
        return factory.build(this);
    }
}
