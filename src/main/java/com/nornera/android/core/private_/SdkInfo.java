package com.nornera.android.core.private_;

/** Name and version code of the SDK that sends a request. */
public final class SdkInfo {
    private final String name;
    private final int versionCode;

    public SdkInfo(String name, int versionCode) {
        this.name = name;
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        return name + "/" + versionCode;
    }
}
