package com.belbelix.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/** Finds the Application behind a Context. */
public final class ApplicationUtils {

    private ApplicationUtils() {
    }

    /** Null when the context leads to no Application (e.g. a bare test context). */
    public static Application obtainFrom(Context context) {
        if (context instanceof Application) {
            return (Application) context;
        }
        if (context instanceof Activity) {
            return ((Activity) context).getApplication();
        }
        final Context app = context == null ? null : context.getApplicationContext();
        return app instanceof Application ? (Application) app : null;
    }
}
