package com.nornera.android.location;

import android.content.Context;

/**
 * The location SDK's options for the app. Nothing in the tree sets them, so each is its default:
 * no location key, log on, production environment, location tracking on.
 */
public final class InLocoOptions {
    private static InLocoOptions instance;

    private final String locationKey = null;
    private final boolean logEnabled = true;
    private final boolean developmentEnvironment = false;
    private final boolean locationTrackingEnabled = true;

    private InLocoOptions() {
    }

    public static synchronized InLocoOptions getInstance(Context context) {
        if (instance == null) instance = new InLocoOptions();
        return instance;
    }

    public String getLocationKey() {
        return locationKey;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isDevelopmentEnvironment() {
        return developmentEnvironment;
    }

    public boolean isLocationTrackingEnabled() {
        return locationTrackingEnabled;
    }
}
