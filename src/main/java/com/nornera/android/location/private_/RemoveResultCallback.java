/*
 * Receives the outcome of one remove-geofences request and forwards it, with the geofences and
 * listener it was made for, through the manager's event bus as a RemoveResultTask.
 */
package com.nornera.android.location.private_;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.nornera.android.location.FullscreenAdListener;

import java.util.Collection;

class RemoveResultCallback implements ResultCallback {

    final GeofenceManager geofenceManager;
    /**
     * null when the request removed every geofence tied to the manager's PendingIntent; passed
     * unchanged into the result.
     */
    final Collection geofences;
    final FullscreenAdListener listener;

    RemoveResultCallback(GeofenceManager geofenceManager, Collection geofences, FullscreenAdListener listener) {
        this.geofenceManager = geofenceManager;
        this.geofences = geofences;
        this.listener = listener;
    }

    @Override
    public void onResult(Result result) {
        handleStatus((Status) result);
    }

    public void handleStatus(Status status) {
        geofenceManager.eventBus.post(geofenceManager, new RemoveResultTask(this, status));
    }
}
