/*
 * Hides the controller's current web view when run, if it has one.
 */
package unnamed;

import android.view.View;

final class HideWebViewRunnable
implements Runnable {
    final AdViewController adView;

    @Override
    public final void run() {
        AdWebView4 webView = this.adView.adWebView;
        if (webView != null) {
            // GONE also removes the web view from layout, not just from sight.
            webView.setVisibility(View.GONE);
        }
    }

    private HideWebViewRunnable(AdViewController adView) {
        this.adView = adView;
    }

    HideWebViewRunnable(AdViewController adView, byte marker) {
        this(adView);
    }
}
