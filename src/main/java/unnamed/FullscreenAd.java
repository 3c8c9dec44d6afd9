/*
 * Holds the state of one fullscreen interstitial: the activity, ad id and callback given at
 * construction, plus adModel and layout, which are public and set later by other code. Click and
 * impression handlers read activity and adModel from here, and closeActivity finishes the activity
 * only when it is an RmInterstitial.
 */
package unnamed;

import android.app.Activity;

import rm.com.android.sdk.RmInterstitial;

// Interstitial ad shown fullscreen
public final class FullscreenAd extends AdLoader {

    private final String fullscreenModelError = "Couldn't retrieve Fullscreen Model";
    private final String noCreativeError = "No Fullscreen creative found";
    private final String imageError = "Couldn't find Fullscreen image";
    private final String webViewError = "Error while opening Fullscreen Ad on Webview";
    private final String reloadError = "Failed to reload Fullscreen after click";
    // Layout showing the ad
    public FullscreenLayout layout;
    // The ad model
    public EmptyAdModel adModel;
    // Listener for callbacks
    private AdCallbacks.AdCallback2 listener;
    // Ad info
    public String adId;
    public Activity activity;

    public FullscreenAd(Activity activity, String adId, AdCallbacks.AdCallback2 listener) {
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;
    }

    // Close the interstitial
    public final void closeActivity() {
        if (this.activity instanceof RmInterstitial) {
            this.activity.finish();
        }
    }
}
