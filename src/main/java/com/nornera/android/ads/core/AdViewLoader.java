package com.nornera.android.ads.core;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.private_.Ad2;

/** The loading of an ad's content into an {@link AdContentView}; the view reports to a {@link Listener}. */
public final class AdViewLoader {

    private AdViewLoader() {
    }

    public interface Listener {
        boolean isViewable(Ad2 ad);

        void onImpression();

        void onLoaded(Ad2 ad);

        void onDismissed();

        void onClosed();

        void onError(AdError error);
    }
}
