package com.belbelix.sdk.base;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;

/** Ask the ad server again, with a mediation token and request data, for an ad to show. */
public final class GetServerAdCommand extends MediationCommand {

    private final String mediationToken;
    private final String requestData;

    public GetServerAdCommand(String mediationToken, String requestData) {
        this.mediationToken = mediationToken;
        this.requestData = requestData;
    }

    public String getMediationToken() {
        return mediationToken;
    }

    public String getRequestData() {
        return requestData;
    }

    @Override
    public <A> A buildMediationAdapter(MediationAdapterFactory<A> factory) throws InvalidConfigurationException {
        return factory.build(this);
    }
}
