package unnamed;

import android.webkit.WebView;

/** Lets the app's web views be inspected from a desktop browser. */
final class WebViewDebuggingRunnable implements Runnable {
    final AdWebView4 webView;

    WebViewDebuggingRunnable(AdWebView4 webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
