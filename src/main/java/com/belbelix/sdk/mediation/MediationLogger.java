package com.belbelix.sdk.mediation;

/** The log handed to client-side network adapters when they are built (the adapters themselves are separate modules). */
public final class MediationLogger {

    public static final MediationLogger LOGGER = new MediationLogger();

    private MediationLogger() {
    }
}
