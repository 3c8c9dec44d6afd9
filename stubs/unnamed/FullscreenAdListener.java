// Stand-in for the Smaato video-interstitial SDK (not served): what its manager tells the app.
package unnamed;

public interface FullscreenAdListener {
    void onAdLoaded();

    void onAdFailed();

    void onAdShown();

    void onAdClicked();

    void onAdDismissed();
}
