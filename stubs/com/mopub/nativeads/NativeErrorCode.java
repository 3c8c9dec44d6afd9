// Stand-in for MoPub's NativeErrorCode (the MoPub SDK is not served).
package com.mopub.nativeads;

/** Why a native ad failed. */
public enum NativeErrorCode {
    NETWORK_NO_FILL, NETWORK_TIMEOUT, NETWORK_INVALID_REQUEST, IMAGE_DOWNLOAD_FAILURE, UNSPECIFIED
}
