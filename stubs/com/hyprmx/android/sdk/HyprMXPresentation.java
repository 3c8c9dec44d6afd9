// Stand-in for HyprMX's HyprMXPresentation (the HyprMX video-offer SDK is not served; its service is not reached).
package com.hyprmx.android.sdk;

import android.content.Context;

/** An offer presentation: the service never has offers, so it is never enabled and shows nothing. */
public class HyprMXPresentation {
    public boolean isEnabled() { return false; }

    public void show(Context context) { }
}
