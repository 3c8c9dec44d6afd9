// Stand-in for the closed mediation ad SDK's initializer (the SDK is not in the tree or served; callers import it from unnamed).
package unnamed;

import android.app.Activity;

/** Starts the mediation SDK with the app key (adUnits null: all ad units). */
public final class AdSdkInitializer {
    private AdSdkInitializer() {
    }

    public static void init(Activity activity, String appKey, String[] adUnits) {
        AdManager.getInstance().init(activity, appKey);
    }
}
