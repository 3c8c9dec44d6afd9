package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Hands a web container's config to its page each time the page has loaded. */
final class SelectorConfigHolder extends WebViewClient {
    final NavigationBar navigationBar;

    SelectorConfigHolder(NavigationBar navigationBar) {
        this.navigationBar = navigationBar;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.post(new SelectorConfigRunnable(this));
    }
}
