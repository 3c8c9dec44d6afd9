package com.belbelix.sdk.mediation;

/** Why a mediation adapter failed to load. */
public enum AdapterStatus {
    ERROR,
    NO_FILL
}
