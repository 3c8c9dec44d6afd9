/*
 * Receives the outcome of one add-geofences request from Google Play Services and forwards it, as
 * an AddResultTask, through the manager's event bus.
 */
package com.nornera.android.location.private_;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.nornera.android.location.FullscreenAdListener;

import java.util.Collection;

class AddResultCallback implements ResultCallback {

    final GeofenceManager geofenceManager;
    /**
     * Shared with every other callback made by the same GeofenceManager.awaitAddResults call; only
     * element 0 is used, as the count of outstanding add requests.
     */
    final int[] counter;
    final Collection geofences;
    final FullscreenAdListener listener;

    AddResultCallback(GeofenceManager geofenceManager, int[] counter, Collection geofences, FullscreenAdListener listener) {
        this.geofenceManager = geofenceManager;
        this.counter = counter;
        this.geofences = geofences;
        this.listener = listener;
    }

    @Override
    public void onResult(Result result) {
        handleStatus((Status) result);
    }

    public void handleStatus(Status status) {
        geofenceManager.eventBus.post(geofenceManager, new AddResultTask(this, status));
    }
}
