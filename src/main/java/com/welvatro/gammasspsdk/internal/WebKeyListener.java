/*
 * Key listener that consumes the back key and steps the fragment back while its web view has
 * history; otherwise it returns false so the event passes on to other handlers.
 */
package com.welvatro.gammasspsdk.internal;

import android.view.KeyEvent;
import android.view.View;

class WebKeyListener implements View.OnKeyListener {

	final GammaWebFragment fragment;

	WebKeyListener(GammaWebFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && this.fragment.webView.canGoBack())
		{
			fragment.goBack();
			return true;
		}
		
		return false;
	}
}
