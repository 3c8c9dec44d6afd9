/*
 * Click listener that calls goBack on its GammaWebFragment for every click, with no other check.
 */
package com.welvatro.gammasspsdk.internal;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {

	final GammaWebFragment fragment;

	WebBackClickListener(GammaWebFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.goBack();
	}
}
