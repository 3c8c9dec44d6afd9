package com.nornera.android.location;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nornera.android.location.geofencing.GeofencingSettings;

/** What the location SDK tells its sibling SDKs. */
public final class InLocoPrivate {

    private InLocoPrivate() {
    }

    public static final class Geofencing {

        private Geofencing() {
        }

        /** Geofencing can run: switched on, permitted, and Google Play services present. */
        public static boolean isAvailable(Context context) {
            return GeofencingSettings.isEnabled(context) && GeofencingSettings.isAllowed(context)
                    && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        }
    }
}
