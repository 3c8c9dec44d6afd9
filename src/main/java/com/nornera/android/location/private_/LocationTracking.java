package com.nornera.android.location.private_;

import android.content.Context;

import com.nornera.android.core.private_.SdkJobScheduler;
import com.nornera.android.location.SensorDispatcher;

/**
 * Background location tracking: prepare() builds the network/cell tracker and the daily job;
 * enable() schedules the job and starts the tracker.
 */
class LocationTracking {
    private final Context context;
    private CellNetworkTracker networkTracker;
    private LocationScheduler scheduler;
    private boolean enabled;

    LocationTracking(Context context) {
        this.context = context;
    }

    synchronized void prepare() {
        if (scheduler != null) return;
        networkTracker = new CellNetworkTracker(context, new SensorDispatcher());
        scheduler = new LocationScheduler(context, new SdkJobScheduler(context));
    }

    synchronized void enable() {
        if (enabled) return;
        prepare();
        scheduler.schedule();
        networkTracker.start();
        networkTracker.refresh();
        enabled = true;
    }
}
