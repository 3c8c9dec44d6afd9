package com.nornera.android.ads.private_;

import android.view.View;
import android.view.ViewParent;

/** Checks that a bound view lies inside the ad's container (written from NativeViewBinder). */
public final class ViewValidator {

    private ViewValidator() {
    }

    /** A missing view passes only when optional; a present one must be the container or inside it. */
    public static boolean isValidSubview(View container, View view, boolean optional) {
        if (view == null) return optional;
        for (Object v = view; v != null; v = ((v instanceof View) ? ((View) v).getParent() : ((ViewParent) v).getParent())) {
            if (v == container) return true;
        }
        return false;
    }
}
