// Stand-in for Crashlytics (Fabric/Crashlytics are not served at a matching version; nothing is uploaded).
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/** Writes logs and caught exceptions to the device log and keeps the user's identity in memory. */
public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static volatile String userIdentifier;
    private static volatile String userEmail;
    private static volatile String userName;

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android:crashlytics";
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserEmail(String email) {
        userEmail = email;
    }

    public static void setUserName(String name) {
        userName = name;
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg == null ? "null" : msg);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal (user " + userIdentifier + ")", throwable);
    }
}
