/*
 * Logs each console message from the interstitial fragment's WebView through DebugLog, then
 * returns the superclass result so the default WebChromeClient handling is kept.
 */
package com.welvatro.gammasspsdk.external;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.welvatro.gammasspsdk.internal.DebugLog;

class InterstitialFragmentChromeClient extends WebChromeClient {
    final GammaInterstitialFragment fragment;

    InterstitialFragmentChromeClient(GammaInterstitialFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        DebugLog.log("onConsoleMessage " + cm.message());

        return super.onConsoleMessage(cm);
    }
}
