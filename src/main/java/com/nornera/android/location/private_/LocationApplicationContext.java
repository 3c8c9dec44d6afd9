package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.log.DevLogger;
import com.nornera.android.core.private_.RequestContext;
import com.nornera.android.location.InLocoOptions;

/** The app's location setup: its options. */
class LocationApplicationContext {
    private final Context context;
    private final InLocoOptions options;

    LocationApplicationContext(Context context, InLocoOptions options, RequestContext requestContext) {
        this.context = context;
        this.options = options;
    }

    /** Starts the context service: tells the developer which environment requests go to. */
    void start() {
        DevLogger.i(context, "Location requests use the " + (options.isDevelopmentEnvironment() ? "development" : "production")
                + " environment");
    }
}
