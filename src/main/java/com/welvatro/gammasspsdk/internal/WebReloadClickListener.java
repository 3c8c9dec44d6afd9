/*
 * Click listener whose every click calls goForward on its GammaWebFragment.
 */
package com.welvatro.gammasspsdk.internal;

import android.view.View;

class WebReloadClickListener implements View.OnClickListener {

	final GammaWebFragment fragment;

	WebReloadClickListener(GammaWebFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.goForward();
	}
}
