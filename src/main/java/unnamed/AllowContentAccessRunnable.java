/*
 * Applies a single allow-content-access value to a WebSettings object when run; the render path
 * builds one per setting and hands it to the web view's runSafely.
 */
package unnamed;

import android.webkit.WebSettings;

final class AllowContentAccessRunnable
implements Runnable {
    final WebSettings settings;
    final Boolean allowContentAccess;
    final AdWebView4 webView;

    @Override
    public final void run() {
        // The Boolean is unboxed here, so it must not be null.
        this.settings.setAllowContentAccess(this.allowContentAccess.booleanValue());
    }

    AllowContentAccessRunnable(AdWebView4 webView, WebSettings webSettings, Boolean allowContentAccess) {
        this.webView = webView;
        this.settings = webSettings;
        this.allowContentAccess = allowContentAccess;
    }
}
