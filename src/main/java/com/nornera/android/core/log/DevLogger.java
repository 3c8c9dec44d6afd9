package com.nornera.android.core.log;

import android.content.Context;
import android.util.Log;

import com.nornera.android.core.CoreConfig;

/** Messages for the app developer in the device log (members from callers). */
public final class DevLogger {

    private static final String TAG = "NorneRa";

    private DevLogger() {
    }

    public static void e(String message) { Log.e(TAG, message); }

    public static void w(String message) { Log.w(TAG, message); }

    public static void i(String message) { if (CoreConfig.isLogEnabled()) Log.i(TAG, message); }

    public static void i(Context context, String message) { i(message); }
}
