/*
 * Logs each JavaScript console message from an ad WebView through DebugLog, then returns the
 * superclass result so the default WebChromeClient handling is kept.
 */
package com.welvatro.gammasspsdk.external;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.welvatro.gammasspsdk.internal.DebugLog;

class AdWebChromeClient extends WebChromeClient {
    final GammaAdView adView;

    AdWebChromeClient(GammaAdView adView) {
        super();
        this.adView = adView;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        DebugLog.log("onConsoleMessage " + cm.message());
        return super.onConsoleMessage(cm);
    }
}
