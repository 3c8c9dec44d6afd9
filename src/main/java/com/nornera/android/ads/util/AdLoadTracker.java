package com.nornera.android.ads.util;

import android.os.SystemClock;
import android.util.Log;

import com.nornera.android.ads.private_.Ad2;
import com.nornera.android.core.log.LogTags;

/** Times an ad load from start to its outcome. The SDK's analytics service can't be had, so it goes to the log. */
public class AdLoadTracker {
    private static final String TAG = LogTags.getTag(AdLoadTracker.class);

    private long startTimestamp;

    public void onLoadStarted() {
        startTimestamp = SystemClock.elapsedRealtime();
    }

    public void onLoadFinished(Ad2 ad, boolean success) {
        Log.i(TAG, "load " + (success ? "succeeded" : "failed") + " after " + (SystemClock.elapsedRealtime() - startTimestamp)
                + " ms" + (ad != null ? " for ad " + ad.getId() : ""));
    }
}
