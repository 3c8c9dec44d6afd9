package com.cyratra.android.utils;

import android.content.Context;

import unnamed.CustomTabsPackageResolver;

/** Click handling helpers of the widget. */
public class OnClickHelper {
    /** Whether an installed browser can host Chrome custom tabs. */
    public static boolean areChromeCustomTabsSupported(Context context) {
        return CustomTabsPackageResolver.resolveCustomTabsPackage(context) != null;
    }
}
