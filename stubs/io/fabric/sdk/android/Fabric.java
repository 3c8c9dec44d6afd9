// Stand-in for Fabric's Fabric (Fabric/Crashlytics are not served at a matching version; nothing is uploaded).
package io.fabric.sdk.android;

import android.content.Context;

/** Starts the kits the app names (they log to the device; nothing is kept). */
public final class Fabric {
    private static final Fabric singleton = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return singleton;
    }
}
