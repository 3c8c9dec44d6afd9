package com.belbelix.sdk.mediation;

import com.belbelix.sdk.logger.Logger;

/** The log that client-side network adapters write to; it tags each line and hands it to the SDK's Logger. */
public final class MediationLogger {

    public static final MediationLogger LOGGER = new MediationLogger();

    private MediationLogger() {
    }

    public void debug(String message) {
        Logger.debug("[Mediation] " + message);
    }

    public void error(String message) {
        Logger.error("[Mediation] " + message);
    }
}
