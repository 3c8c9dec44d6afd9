package unnamed;

import android.webkit.WebSettings;

final class AllowUniversalAccessFromFileUrlsRunnable
implements Runnable {
    final WebSettings settings;
    final Boolean value;
    final AdWebView4 webView;

    @Override
    public final void run() {
        this.settings.setAllowUniversalAccessFromFileURLs(this.value);
    }

    AllowUniversalAccessFromFileUrlsRunnable(AdWebView4 webView, WebSettings webSettings, Boolean value) {
        this.webView = webView;
        this.settings = webSettings;
        this.value = value;
    }
}
