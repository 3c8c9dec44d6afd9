/*
 * Takes over every URL load in an ad WebView and hands the URL to an external ACTION_VIEW
 * activity, so the ad page itself never navigates away.
 */
package com.welvatro.gammasspsdk.external;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvatro.gammasspsdk.internal.DebugLog;

class AdWebViewClient extends WebViewClient {
    final GammaAdView adView;

    AdWebViewClient(GammaAdView adView) {
        super();
        this.adView = adView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        // Log clicks
        DebugLog.log("shouldOverrideUrlLoading " + url);
        if (Uri.parse(url).getScheme() == null) {
            url = "http://" + url;
        }
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(url));
        // NEW_TASK is needed because the context from GammaSSPSDK.getContext is the application
        // context, not an activity.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GammaSSPSDK.getContext().startActivity(myIntent);
        // Returning true stops the WebView from loading the URL itself.
        return true;
    }
}
