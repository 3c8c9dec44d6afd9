/*
 * Logs each console message from the interstitial activity's WebView through DebugLog, then
 * returns the superclass result so the default WebChromeClient handling is kept.
 */
package com.welvatro.gammasspsdk.external;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.welvatro.gammasspsdk.internal.DebugLog;

class InterstitialActivityChromeClient extends WebChromeClient {
    final GammaInterstitialActivity activity;

    InterstitialActivityChromeClient(GammaInterstitialActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        DebugLog.log("onConsoleMessage " + cm.message());
        return super.onConsoleMessage(cm);
    }
}
