// Stand-in for MoPub's MoPubErrorCode (the MoPub SDK is not served).
package com.mopub.mobileads;

/** Why an ad failed to load or show. */
public enum MoPubErrorCode {
    NO_FILL, NETWORK_INVALID_STATE, NETWORK_NO_FILL, ADAPTER_NOT_FOUND, UNSPECIFIED
}
