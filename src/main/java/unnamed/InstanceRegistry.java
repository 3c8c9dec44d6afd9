/*
 * Static holder for an ad instance: callers can read it or reset it to null. Nothing shown here
 * assigns it.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class InstanceRegistry {
    private static AdInstance instance;

    public static AdInstance getInstance() {
        return instance;
    }

    public static void clearInstance() {
        InstanceRegistry.instance = null;
    }
}
