package com.nornera.android.core;

import android.content.Context;

/** Holds the application context for the SDK's classes. */
public final class CoreContext {
    private static volatile Context context;

    private CoreContext() {
    }

    /** Keeps the application context of the first non-null context given. */
    public static void init(Context ctx) {
        if (context == null && ctx != null) {
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
        }
    }

    public static Context get() {
        return context;
    }
}
