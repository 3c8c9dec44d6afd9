package com.nornera.android.location.geofencing;

import android.Manifest;
import android.content.Context;

import com.nornera.android.core.util.Validator;
import com.nornera.android.location.InLocoOptions;

/** Whether geofencing is switched on for the app, and whether the app may use it. */
public final class GeofencingSettings {

    private GeofencingSettings() {
    }

    public static boolean isEnabled(Context context) {
        return InLocoOptions.getInstance(context).isLocationTrackingEnabled();
    }

    /** Geofences need the fine location permission. */
    public static boolean isAllowed(Context context) {
        return Validator.isPermissionEnabled(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }
}
