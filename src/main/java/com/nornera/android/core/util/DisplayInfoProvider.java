package com.nornera.android.core.util;

import android.content.Context;

/** Display details of the device. */
public class DisplayInfoProvider {
    /** The current orientation, a Configuration.ORIENTATION_* value. */
    public int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }
}
