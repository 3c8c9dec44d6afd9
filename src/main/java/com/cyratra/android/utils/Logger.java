package com.cyratra.android.utils;

import android.util.Log;

/** The SDK's log calls, passed to android.util.Log. */
public class Logger {
    public static void d(String tag, String msg) { Log.d(tag, msg); }
    public static void e(String tag, String msg) { Log.e(tag, msg); }
}
