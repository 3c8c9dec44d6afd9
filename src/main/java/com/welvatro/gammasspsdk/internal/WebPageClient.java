/*
 * Web view client that lets the WebView load every URL itself and, when a page finishes, logs it
 * and passes its URL to the fragment's setupNavigation.
 */
package com.welvatro.gammasspsdk.internal;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebPageClient extends WebViewClient {

	final GammaWebFragment fragment;

	WebPageClient(GammaWebFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url)
	{
		return false;
	}

	@Override
	public void onPageFinished(WebView webview, String url)
	{
		DebugLog.log("onPageFinished: " + url);
		this.fragment.setupNavigation(url);
	}
}
