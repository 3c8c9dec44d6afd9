package com.nornera.android.location.private_;

import android.content.Context;
import android.os.Build;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Gathers the device details sent with the SDK's requests. */
class ContextInfoCollector {
    private final Context context;

    ContextInfoCollector(Context context) {
        this.context = context;
    }

    ContextInfo collect() {
        Map<String, Serializable> device = new HashMap<>();
        device.put("manufacturer", Build.MANUFACTURER);
        device.put("model", Build.MODEL);
        device.put("os_version", Build.VERSION.RELEASE);
        device.put("api_level", Build.VERSION.SDK_INT);
        device.put("locale", Locale.getDefault().toString());
        device.put("app_package", context.getPackageName());
        return new ContextInfo(device);
    }
}
