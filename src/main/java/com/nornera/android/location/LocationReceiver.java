package com.nornera.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.nornera.android.core.CoreContext;
import com.nornera.android.core.log.LogTags;
import com.nornera.android.core.util.MainQueue;
import com.nornera.android.location.geofencing.GeofenceIntents;
import com.nornera.android.location.private_.GeofenceManager;
import com.nornera.android.location.private_.LocationModules;

/**
 * Wakes the location SDK: geofence transitions from Play services, and the daily job scheduled by
 * LocationScheduler, which starts the SDK's modules again (off the main thread).
 */
public class LocationReceiver extends BroadcastReceiver {
    private static final String TAG = LogTags.getTag(LocationReceiver.class);

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) return;
        CoreContext.init(context);
        if (GeofenceIntents.ACTION_GEOFENCE.equals(intent.getAction())) {
            GeofencingEvent event = GeofenceManager.getGeofencingEvent(intent);
            if (event == null || event.hasError() || event.getTriggeringGeofences() == null) return;
            for (Geofence geofence : event.getTriggeringGeofences()) {
                Log.i(TAG, "Geofence " + geofence.getRequestId() + " transition " + event.getGeofenceTransition());
            }
            return;
        }
        final PendingResult pending = goAsync();
        MainQueue.post(new Runnable() {
            @Override
            public void run() {
                try {
                    for (LocationModules.LocationModule module : LocationModules.ALL_MODULES) {
                        module.start(context);
                    }
                } finally {
                    pending.finish();
                }
            }
        });
    }
}
