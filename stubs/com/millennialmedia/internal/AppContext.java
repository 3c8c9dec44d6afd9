// Stand-in for Millennial Media's AppContext (the Millennial ad SDK is not served): the
// application the SDK runs in, read from the running process.
package com.millennialmedia.internal;

import android.app.Application;

public final class AppContext {
    private AppContext() {
    }

    public static Application getApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isAvailable() {
        return getApplication() != null;
    }
}
