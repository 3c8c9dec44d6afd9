package com.belbelix.sdk.base;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;

import java.util.Map;

/** Load the ad from a network's SDK in the app, with the settings the server gives for that network. */
public final class GetClientAdCommand extends MediationCommand {

    private final String adNetworkId;
    private final Map<String, String> adNetworkSettings;

    public GetClientAdCommand(String adNetworkId, Map<String, String> adNetworkSettings) {
        this.adNetworkId = adNetworkId;
        this.adNetworkSettings = adNetworkSettings;
    }

    public String getAdNetworkId() {
        return adNetworkId;
    }

    public Map<String, String> getAdNetworkSettings() {
        return adNetworkSettings;
    }

    @Override
    public <A> A buildMediationAdapter(MediationAdapterFactory<A> factory) throws InvalidConfigurationException {
        return factory.build(this);
    }
}
