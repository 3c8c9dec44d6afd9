package com.nornera.android.ads.private_;

import android.graphics.Rect;
import android.view.View;

/** Tells whether the tracked ad's view is on screen. */
public class ViewabilityTracker {
    private Ad2 ad;
    private View view;

    public void startTracking(Ad2 ad, View view) {
        this.ad = ad;
        this.view = view;
    }

    public void stopTracking() {
        ad = null;
        view = null;
    }

    /** True while the ad is tracked and its view is shown with some part inside the window. */
    public boolean isViewable(Ad2 ad) {
        return ad != null && ad == this.ad && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
