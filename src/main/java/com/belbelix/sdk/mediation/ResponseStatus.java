package com.belbelix.sdk.mediation;

/** Why an ad failed to load, as the app's callback hears it. */
public enum ResponseStatus {
    ERROR,
    NO_FILL;

    public static ResponseStatus of(AdapterStatus status) {
        return status == AdapterStatus.NO_FILL ? NO_FILL : ERROR;
    }
}
