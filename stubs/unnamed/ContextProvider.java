// Stand-in for the Unity Ads SDK's context holder (the SDK, an ad service, is not rebuilt).
package unnamed;

import android.content.Context;

public class ContextProvider {
    private static Context context;

    public static void setContext(Context context) {
        ContextProvider.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
