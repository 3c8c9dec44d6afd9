package com.nornera.android.location.private_;

import java.io.Serializable;
import java.util.Map;

/** What the SDK knows about the device it runs on. */
class ContextInfo {
    private final Map<String, Serializable> deviceInfo;

    ContextInfo(Map<String, Serializable> deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    Map<String, Serializable> getDeviceInfo() {
        return deviceInfo;
    }
}
