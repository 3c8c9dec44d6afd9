package unnamed;

final class HideWebViewRunnable
implements Runnable {
    final AdViewController adView;

    @Override
    public final void run() {
        AdWebView4 webView = this.adView.adWebView;
        if (webView != null) {
            webView.setVisibility(8);
        }
    }

    private HideWebViewRunnable(AdViewController adView) {
        this.adView = adView;
    }

    HideWebViewRunnable(AdViewController adView, byte marker) {
        this(adView);
    }
}
