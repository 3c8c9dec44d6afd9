package com.nornera.android.ads;

/** Why an ad failed to load or show (written from its callers). */
public enum AdError {
    /** The ad server had no ad for the request. */
    NO_FILL,
    /** A load or show that the ad's state does not allow. */
    INVALID_REQUEST,
    /** The device's Android version is not supported. */
    INVALID_SDK_VERSION,
    /** The SDK failed, or an ad failed while playing. */
    INTERNAL_ERROR
}
