package unnamed;

import android.webkit.WebSettings;

final class AllowFileAccessRunnable
implements Runnable {
    final WebSettings settings;
    final Boolean value;
    final AdWebView4 webView;

    @Override
    public final void run() {
        this.settings.setAllowFileAccess(this.value);
    }

    AllowFileAccessRunnable(AdWebView4 webView, WebSettings webSettings, Boolean value) {
        this.webView = webView;
        this.settings = webSettings;
        this.value = value;
    }
}
