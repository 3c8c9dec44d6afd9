/*
 * Passes one remove request's success flag to GeofenceManager.notifyRemoved; no counter is needed
 * since each removal call issues a single request.
 */
package com.nornera.android.location.private_;

import com.google.android.gms.common.api.Status;

class RemoveResultTask implements Runnable {

    final RemoveResultCallback callback;
    final Status status;

    RemoveResultTask(RemoveResultCallback callback, Status status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        callback.geofenceManager.notifyRemoved(callback.geofences, callback.listener, status.isSuccess());
    }
}
