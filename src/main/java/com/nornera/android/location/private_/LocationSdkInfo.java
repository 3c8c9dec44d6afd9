package com.nornera.android.location.private_;

import com.nornera.android.core.private_.SdkInfo;

/** The location SDK's name and version code (3.4.0). */
final class LocationSdkInfo {
    static final int VERSION_CODE = 30400;

    private LocationSdkInfo() {
    }

    static SdkInfo create() {
        return new SdkInfo(LocationConfig.SDK_NAME + "-Location", VERSION_CODE);
    }
}
