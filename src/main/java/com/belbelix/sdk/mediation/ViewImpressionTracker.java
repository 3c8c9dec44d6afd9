package com.belbelix.sdk.mediation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * Polls one view until it has been visible enough for long enough without a break, then reports
 * the impression once and stops.
 */
public class ViewImpressionTracker {

    public interface Listener {
        void recordImpression(View view);
    }

    private static final long CHECK_INTERVAL_MILLIS = 250;

    private final View view;
    private final Listener listener;
    private final ImpressionOptions options;
    private final VisibilityChecker visibilityChecker;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long visibleSince = -1;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!visibilityChecker.isVisible(view, options.minVisiblePercent)) {
                visibleSince = -1;
            } else {
                final long now = SystemClock.elapsedRealtime();
                if (visibleSince < 0) {
                    visibleSince = now;
                }
                if (now - visibleSince >= options.minVisibleMillis) {
                    listener.recordImpression(view);
                    return;
                }
            }
            handler.postDelayed(this, CHECK_INTERVAL_MILLIS);
        }
    };

    ViewImpressionTracker(View view, Listener listener, ImpressionOptions options,
                          VisibilityChecker visibilityChecker) {
        this.view = view;
        this.listener = listener;
        this.options = options;
        this.visibilityChecker = visibilityChecker;
    }

    void start() {
        handler.post(check);
    }

    void stop() {
        handler.removeCallbacks(check);
    }
}
