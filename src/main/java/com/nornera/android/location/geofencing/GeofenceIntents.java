package com.nornera.android.location.geofencing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.nornera.android.location.LocationReceiver;

/** The intents the location SDK is woken with. */
public final class GeofenceIntents {
    public static final String ACTION_GEOFENCE = "com.nornera.android.location.GEOFENCE_TRANSITION";

    private GeofenceIntents() {
    }

    /** The one PendingIntent all geofence transitions are delivered with (to LocationReceiver). */
    public static PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent(context, LocationReceiver.class).setAction(ACTION_GEOFENCE);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Play services fills the transition into the intent, so it must stay mutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) flags |= PendingIntent.FLAG_MUTABLE;
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    public static Intent forAction(String action) {
        return new Intent(action);
    }
}
