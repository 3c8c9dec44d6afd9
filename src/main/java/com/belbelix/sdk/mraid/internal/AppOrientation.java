/*
 * Captures the device's current orientation and whether the activity has asked for a fixed
 * orientation, then renders both as a JavaScript call to mraid.setCurrentAppOrientation. Instances
 * are created only through build(Activity), because the constructor is private.
 */
package com.belbelix.sdk.mraid.internal;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class AppOrientation {

    private final String orientation;
    private final boolean locked;

    private AppOrientation(String orientation, boolean locked) {
        this.orientation = orientation;
        this.locked = locked;
    }


    public String asJs() {
        // For example, portrait with a lock produces "mraid.setCurrentAppOrientation('portrait',
        // true)".
        return "mraid.setCurrentAppOrientation('" + orientation + "', " + locked + ")";
    }


    public String getOrientation() {
        return orientation;
    }


    public boolean isLocked() {
        return locked;
    }


    /**
     * A requested orientation of SCREEN_ORIENTATION_UNSPECIFIED counts as unlocked; any other
     * requested value counts as locked.
     */
    public static AppOrientation build(Activity activity) {
        return new AppOrientation(getOrientation(activity), activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }


    /**
     * Any configuration value other than ORIENTATION_PORTRAIT, including square or undefined, is
     * reported as "landscape".
     */
    public static String getOrientation(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return "portrait";
        }
        return "landscape";
    }
}
