// Stand-in for the location SDK's analytics service (not rebuilt): it only logs.
package com.nornera.android.location.private_;

import android.util.Log;

import com.nornera.android.core.log.LogTags;

import java.util.Collection;

/**
 * The location SDK's analytics. Its collection service is the SDK maker's and can't be had, so
 * once started it only logs what it is given (plain stand-in; no network).
 */
class LocationAnalytics {
    private static final String TAG = LogTags.getTag(LocationAnalytics.class);

    private volatile boolean started;

    void start() {
        started = true;
    }

    void trackNetworkState(NetworkState state) {
        if (started) Log.d(TAG, "network " + state);
    }

    void trackCells(Collection<CellData> cells) {
        if (started) Log.d(TAG, cells.size() + " cell(s) seen");
    }
}
