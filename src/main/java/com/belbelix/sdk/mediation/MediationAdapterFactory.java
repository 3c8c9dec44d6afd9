package com.belbelix.sdk.mediation;

import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;

/** Builds an ad type's adapter for each kind of mediation command (the commands call back the overload of their kind). */
public abstract class MediationAdapterFactory<A> {

    public abstract A build(GetClientAdCommand mediationCommand) throws InvalidConfigurationException;

    public abstract A build(ShowAdCommand mediationCommand) throws InvalidConfigurationException;

    public abstract A build(GetServerAdCommand mediationCommand) throws InvalidConfigurationException;
}
