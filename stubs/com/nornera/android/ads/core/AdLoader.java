// Stand-in for the location-ad SDK's ad server (an ad service, not rebuilt): every load answers no fill.
package com.nornera.android.ads.core;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.fullscreen.FullscreenAdManager;
import com.nornera.android.core.util.MainQueue;

/**
 * Loads ads for the formats, and holds the fullscreen manager whose ad is on screen. The ad server
 * is an ad service that can't be had here: every load answers {@link AdError#NO_FILL}, on the main
 * queue as a server answer would come.
 */
public class AdLoader {
    private FullscreenAdManager fullscreenAdManager;

    public void load(final AdLoadRequest<?> request) {
        MainQueue.post(new Runnable() {
            @Override
            public void run() {
                request.onFailure(AdError.NO_FILL);
            }
        });
    }

    public FullscreenAdManager getFullscreenAdManager() {
        return fullscreenAdManager;
    }

    public void setFullscreenAdManager(FullscreenAdManager fullscreenAdManager) {
        this.fullscreenAdManager = fullscreenAdManager;
    }
}
