package unnamed;

import android.webkit.WebSettings;

final class PluginStateRunnable
implements Runnable {
    final WebSettings settings;
    final WebSettings.PluginState value;
    final AdWebView4 webView;

    @Override
    public final void run() {
        this.settings.setPluginState(this.value);
    }

    PluginStateRunnable(AdWebView4 webView, WebSettings webSettings, WebSettings.PluginState value) {
        this.webView = webView;
        this.settings = webSettings;
        this.value = value;
    }
}
