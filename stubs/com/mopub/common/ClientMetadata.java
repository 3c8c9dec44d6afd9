// Stand-in for MoPub's ClientMetadata (the MoPub SDK is not served): the device facts MoPub
// collects; there is no advertising id here.
package com.mopub.common;

import android.os.Build;

public class ClientMetadata {
    private static final ClientMetadata INSTANCE = new ClientMetadata();

    public static ClientMetadata getInstance() {
        return INSTANCE;
    }

    public String getDeviceId() {
        return null;
    }

    public String getDeviceOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
