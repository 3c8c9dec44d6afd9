package unnamed;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

/** The full-screen view of an interstitial: its HTML content in a web view. */
final class InterstitialView extends ActivityController.AdContainer {
    private final WebView webView;

    InterstitialView(Activity activity) {
        super(activity);
        webView = new WebView(activity);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void setContent(String content) {
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }
}
