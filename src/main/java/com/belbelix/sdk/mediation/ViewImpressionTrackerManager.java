package com.belbelix.sdk.mediation;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Keeps the impression trackers of one adapter's views, so they can be stopped together. */
public class ViewImpressionTrackerManager {

    private final List<ViewImpressionTracker> trackers = new ArrayList<>();

    public void add(View view, ViewImpressionTracker.Listener listener, ImpressionOptions options,
                    VisibilityChecker visibilityChecker) {
        final ViewImpressionTracker tracker =
                new ViewImpressionTracker(view, listener, options, visibilityChecker);
        trackers.add(tracker);
        tracker.start();
    }

    public void clear() {
        for (ViewImpressionTracker tracker : trackers) {
            tracker.stop();
        }
        trackers.clear();
    }
}
