/*
 * Posted to the manager's event bus by AddResultCallback; when run, it reports a batch of add
 * requests to the listener once, either on the first failure or after the last request succeeds.
 */
package com.nornera.android.location.private_;

import com.google.android.gms.common.api.Status;

class AddResultTask implements Runnable {

    final AddResultCallback callback;
    final Status status;

    AddResultTask(AddResultCallback callback, Status status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        int index = 0;
        if (--callback.counter[index] >= 0) {
            if (!status.isSuccess()) {
                // Zeroing makes every later task decrement below zero and skip, so a failure is
                // reported only once.
                callback.counter[index] = 0;
                callback.geofenceManager.notifyAdded(callback.geofences, callback.listener, status.isSuccess());
            } else if (callback.counter[index] == 0) {
                callback.geofenceManager.notifyAdded(callback.geofences, callback.listener, status.isSuccess());
            }
        }
    }
}
