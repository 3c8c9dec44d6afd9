package com.nornera.android.ads.private_;

import android.os.Bundle;
import android.util.Log;

import com.nornera.android.core.log.LogTags;

/**
 * Records how long an ad's landing page took to show and to load, once each. The SDK's analytics
 * service can't be had, so the records go to the log.
 */
public class AdPageViewManager {
    private static final String TAG = LogTags.getTag(AdPageViewManager.class);

    private final Ad2 ad;
    private long pageViewTime = -1;
    private long pageLoadTime = -1;

    public AdPageViewManager(Ad2 ad) {
        this.ad = ad;
    }

    public void trackPageView(long elapsedMillis) {
        pageViewTime = elapsedMillis;
        Log.i(TAG, "page view of ad " + ad.getId() + " after " + elapsedMillis + " ms");
    }

    public void trackPageLoad(long elapsedMillis) {
        pageLoadTime = elapsedMillis;
        Log.i(TAG, "page load of ad " + ad.getId() + " after " + elapsedMillis + " ms");
    }

    public void saveState(Bundle state) {
        state.putLong("pageViewTime", pageViewTime);
        state.putLong("pageLoadTime", pageLoadTime);
    }

    public void restoreState(Bundle state) {
        if (state != null) {
            pageViewTime = state.getLong("pageViewTime", pageViewTime);
            pageLoadTime = state.getLong("pageLoadTime", pageLoadTime);
        }
    }
}
