package unnamed;

import android.webkit.WebSettings;

final class MixedContentModeRunnable
implements Runnable {
    final WebSettings settings;
    final Integer value;
    final AdWebView4 webView;

    @Override
    public final void run() {
        this.settings.setMixedContentMode(this.value);
    }

    MixedContentModeRunnable(AdWebView4 webView, WebSettings webSettings, Integer value) {
        this.webView = webView;
        this.settings = webSettings;
        this.value = value;
    }
}
