package com.belbelix.sdk.mediation;

import android.view.View;

/** Tells whether at least the given share of a view is on screen. */
public interface VisibilityChecker {
    boolean isVisible(View view, int minVisiblePercent);
}
