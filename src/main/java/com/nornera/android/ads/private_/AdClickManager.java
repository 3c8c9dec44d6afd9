package com.nornera.android.ads.private_;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.nornera.android.ads.core.AdClickUrl;
import com.nornera.android.core.log.LogTags;

/**
 * Records an ad's click and the user's return from the opened target, with the time away. The
 * SDK's analytics service can't be had, so the records go to the log.
 */
public class AdClickManager {
    private static final String TAG = LogTags.getTag(AdClickManager.class);

    private final Ad2 ad;
    private final AdClickUrl clickUrl;
    private long clickTimestamp;

    public AdClickManager(Ad2 ad, AdClickUrl clickUrl) {
        this.ad = ad;
        this.clickUrl = clickUrl;
    }

    public void registerClick(Activity activity) {
        clickTimestamp = SystemClock.elapsedRealtime();
        Log.i(TAG, "click on ad " + ad.getId() + " to " + clickUrl.getUrl());
    }

    public void registerReturn(Activity activity) {
        Log.i(TAG, "return to ad " + ad.getId() + " after " + (SystemClock.elapsedRealtime() - clickTimestamp) + " ms");
    }

    public void saveState(Bundle state) {
        state.putLong("clickTimestamp", clickTimestamp);
    }

    public void restoreState(Bundle state) {
        if (state != null) {
            clickTimestamp = state.getLong("clickTimestamp", clickTimestamp);
        }
    }
}
