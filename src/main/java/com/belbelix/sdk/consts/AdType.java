package com.belbelix.sdk.consts;

/** The kinds of ad units; the name is what the ad server is told. */
public enum AdType {
    INTERSTITIAL,
    NATIVE
}
