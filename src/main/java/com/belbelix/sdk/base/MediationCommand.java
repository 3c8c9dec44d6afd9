package com.belbelix.sdk.base;

import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;

/** One way the ad server offers to fill an ad; each kind asks the factory for its own adapter. */
public abstract class MediationCommand {

    public abstract <A> A buildMediationAdapter(MediationAdapterFactory<A> factory)
            throws InvalidConfigurationException;
}
