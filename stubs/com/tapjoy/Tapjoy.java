// Stand-in for Tapjoy's Tapjoy (the Tapjoy SDK is not served; its service is not reached).
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

/** The Tapjoy service cannot be reached: every connect reports failure on the main thread. */
public final class Tapjoy {
    private Tapjoy() {
    }

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectFailure();
                }
            });
        }
        return false;
    }

    public static void setUserID(String id) {
    }
}
