// Stand-in for Crashlytics (Fabric/Crashlytics are not served at a matching version; nothing is uploaded).
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/** Writes logs and caught exceptions, with the user's id, to the device log. */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static volatile String userIdentifier;

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserEmail(String email) {
    }

    public static void setUserName(String name) {
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg == null ? "null" : msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal (user " + userIdentifier + ")", throwable);
    }
}
