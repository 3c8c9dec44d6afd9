/*
 * Intercepts every URL the activity's WebView would load. It reveals the close button, passes the
 * URL to handleUrl, and returns true so the WebView never navigates.
 */
package com.welvatro.gammasspsdk.external;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class InterstitialActivityWebViewClient extends WebViewClient {
    final GammaInterstitialActivity activity;

    InterstitialActivityWebViewClient(GammaInterstitialActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.showCloseButton();
        this.activity.handleUrl(url);
        return true;
    }
}
