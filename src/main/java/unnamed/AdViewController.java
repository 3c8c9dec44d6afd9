package unnamed;

import android.view.ViewGroup;

/** The state of an ad view: its web view, current ad, placement and the app's listeners. */
final class AdViewController {
    final Sdk sdk;
    final SdkLogger logger;
    volatile AdWebView4 adWebView;
    volatile AdBase currentAd;
    String placement;
    volatile AdLoadListener adLoadListener;
    volatile AdDisplayListener adDisplayListener;
    volatile AdClickListener4 adClickListener;

    AdViewController(Sdk sdk) {
        this.sdk = sdk;
        this.logger = sdk.getLogger();
    }

    /** Gives the web view the ad's size (dips; -1 fills the parent). */
    static void applySize(AdWebView4 webView, AdSize size) {
        if (webView == null || size == null) {
            return;
        }
        int width = size.width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewUtil.dipsToPixels(size.width);
        int height = size.height < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewUtil.dipsToPixels(size.height);
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        if (params == null) {
            webView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            params.width = width;
            params.height = height;
            webView.setLayoutParams(params);
        }
    }
}
