package com.nornera.android.core.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.webkit.URLUtil;

import com.nornera.android.core.private_.ClientIdProvider;

/** Argument and thread checks that throw on failure (members from callers). */
public final class Validator {

    private Validator() {
    }

    public static void notNull(Object value, String name) {
        if (value == null) throw new IllegalArgumentException(name + " must not be null");
    }

    public static void isNotNegative(long value, String name) {
        if (value < 0) throw new IllegalArgumentException(name + " must not be negative");
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static void notMainThread(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) throw new IllegalStateException(message);
    }

    public static boolean isPermissionEnabled(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the provider has a client id. */
    public static boolean clientId(ClientIdProvider provider) {
        return provider != null && !isNullOrEmpty(provider.getClientId());
    }

    /** Whether the device runs an Android version the SDK supports (4.1 and later). */
    public static boolean isValidSDKVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isValidHttpUrl(String url) {
        return url != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url));
    }
}
