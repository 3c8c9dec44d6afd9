/*
 * Click listener whose every click calls reload on its GammaWebFragment.
 */
package com.welvatro.gammasspsdk.internal;

import android.view.View;

class WebCloseClickListener implements View.OnClickListener {

	final GammaWebFragment fragment;

	WebCloseClickListener(GammaWebFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v)
	{
		fragment.reload();
	}
}
