package com.belbelix.sdk.mediation;

import android.graphics.Rect;
import android.view.View;

/** Checks a view by itself: shown, attached, and the part of it inside the window against its whole area. */
public class StandaloneVisibilityChecker implements VisibilityChecker {

    private final Rect rect = new Rect();

    @Override
    public boolean isVisible(View view, int minVisiblePercent) {
        if (view == null || !view.isShown() || view.getWindowToken() == null) {
            return false;
        }
        final long area = (long) view.getWidth() * view.getHeight();
        if (area <= 0 || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        final long visible = (long) rect.width() * rect.height();
        return visible * 100 >= minVisiblePercent * area;
    }
}
