/*
 * Takes over every URL load in the fragment's WebView. It logs the URL, reveals the close button,
 * and opens the URL in an external browser chooser through openLink. Returning true stops the
 * WebView loading it.
 */
package com.welvatro.gammasspsdk.external;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvatro.gammasspsdk.internal.DebugLog;

class InterstitialFragmentWebViewClient extends WebViewClient {
    final GammaInterstitialFragment fragment;

    InterstitialFragmentWebViewClient(GammaInterstitialFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugLog.log("shouldOverrideUrlLoading " + view + " : " + url);
        fragment.showCloseButton();
        fragment.openLink(url);
        return true;
    }
}
