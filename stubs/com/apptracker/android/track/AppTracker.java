// Stand-in for Leadbolt's AppTracker (the AppTracker SDK is not served; nothing is tracked remotely).
package com.apptracker.android.track;

import android.content.Context;

/** Records that a session was started with the given key. */
public final class AppTracker {
    private static volatile String apiKey;

    private AppTracker() {
    }

    public static void startSession(Context context, String key) {
        apiKey = key;
    }

    public static boolean isSessionStarted() {
        return apiKey != null;
    }
}
