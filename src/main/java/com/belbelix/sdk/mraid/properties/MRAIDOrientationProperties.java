/*
 * Holds an orientation request as an allow-change flag plus a forced-orientation string, and
 * converts that string into an ActivityInfo screen-orientation constant.
 */
package com.belbelix.sdk.mraid.properties;

import android.content.pm.ActivityInfo;

public final class MRAIDOrientationProperties {

    public final boolean allowOrientationChange;
    public final String forceOrientation;


    public MRAIDOrientationProperties(boolean allowOrientationChange, String forceOrientation) {
        this.allowOrientationChange = allowOrientationChange;
        this.forceOrientation = forceOrientation;
    }


    public final int getActivityInfoOrientation() {
        // Only the exact lowercase strings "landscape" and "portrait" match; anything else, such
        // as "none", gives UNSPECIFIED. A null value throws NullPointerException, because a String
        // switch calls hashCode.
        switch (forceOrientation) {
            case "landscape":
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

            case "portrait":
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            default:
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }


    public static MRAIDOrientationProperties getDefault() {
        // The default "none" maps to SCREEN_ORIENTATION_UNSPECIFIED.
        return new MRAIDOrientationProperties(true, "none");
    }
}
