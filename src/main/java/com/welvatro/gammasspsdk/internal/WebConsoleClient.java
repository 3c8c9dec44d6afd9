/*
 * Chrome client that logs each page console message through DebugLog, so it appears only in test
 * mode, then returns the default handling's result.
 */
package com.welvatro.gammasspsdk.internal;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

class WebConsoleClient extends WebChromeClient {

	final GammaWebFragment fragment;

	WebConsoleClient(GammaWebFragment fragment)
	{
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage cm)
	{
		DebugLog.log("onConsoleMessage " + cm.message());

		return super.onConsoleMessage(cm);
	}
}
