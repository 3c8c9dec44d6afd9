package com.nornera.android.core.util;

import android.content.res.Resources;

/** Converts density-independent pixels to pixels for the device's screen. */
public class DensityConverter {
    public float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
