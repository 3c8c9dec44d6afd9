// Stand-in for PubNative's PubnativeAdModel (the PubNative SDK is not served; no ads are served).
package net.pubnative.library.request.model;

import android.view.View;

/** One native ad's texts and images; tracking reports nothing, as no ad network is reachable. */
public class PubnativeAdModel {
    public interface Listener {
        void onPubnativeAdModelImpression(PubnativeAdModel model, View view);

        void onPubnativeAdModelClick(PubnativeAdModel model, View view);

        void onPubnativeAdModelOpenOffer(PubnativeAdModel model);
    }

    private String title;
    private String description;
    private String ctaText;
    private String iconUrl;
    private String bannerUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void startTracking(View view, Listener listener) {
    }

    public void stopTracking() {
    }
}
