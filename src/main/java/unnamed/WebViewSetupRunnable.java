package unnamed;

import android.view.View;

/** The general ad web view setup: no zoom, no scroll bars. */
final class WebViewSetupRunnable implements Runnable {
    final AdWebView4 webView;

    WebViewSetupRunnable(AdWebView4 webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        webView.getSettings().setSupportZoom(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }
}
