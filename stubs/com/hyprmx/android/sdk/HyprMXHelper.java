// Stand-in for HyprMX's HyprMXHelper (the HyprMX video-offer SDK is not served; its service is not reached).
package com.hyprmx.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Activity hooks of the offer SDK: with no offer service they do nothing. */
public final class HyprMXHelper {
    /** Told when an offer ends. */
    public interface HyprMXListener {
    }

    public static void handleOnCreate(Activity activity, Bundle savedInstanceState) { }

    public static void processActivityResult(Activity activity, int requestCode, int resultCode, Intent data, HyprMXListener listener) { }

    public static void handleOnBackPressed() { }
}
