/*
 * Pairs a native ad controller with the activity it is shown in, holding both references with no
 * behaviour of its own.
 */
package unnamed;

import android.app.Activity;

public final class NativeAdHolder {

    public NativeAdController controller;
    Activity activity;

    public NativeAdHolder(Activity activity, NativeAdController controller) {
        this.activity = activity;
        this.controller = controller;
    }

}
