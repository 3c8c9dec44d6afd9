// Stand-in for the Smaato video-interstitial SDK (not served): an ad service is not rebuilt, so
// a load never fills and nothing is ever ready to show.
package unnamed;

import android.content.Context;

public class FullscreenAdManager {
    public static class AdSettings {
        public int publisherId;
        public int adSpaceId;
    }

    public final AdSettings adSettings = new AdSettings();
    public FullscreenAdListener listener;
    final Context context;

    public FullscreenAdManager(Context context) {
        this.context = context;
    }

    public boolean isReadyToShow() {
        return false;
    }

    void load() {
        if (listener != null) listener.onAdFailed();
    }
}
