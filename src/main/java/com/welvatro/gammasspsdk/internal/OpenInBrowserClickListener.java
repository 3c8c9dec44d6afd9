/*
 * Action-button handler that asks, through a dialog, whether to open the current page in an
 * external browser.
 */
package com.welvatro.gammasspsdk.internal;

import android.view.View;

class OpenInBrowserClickListener implements View.OnClickListener {
	
	final GammaWebFragment fragment;
    
    OpenInBrowserClickListener(GammaWebFragment fragment) {
    	this.fragment = fragment;
    }
    
    @Override
	public void onClick(View view) {
    	fragment.showOpenInBrowserDialog();
    }
}
