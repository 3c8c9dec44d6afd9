/*
 * Closes the web fragment when Done is tapped; dismiss notifies the listener before it pops the
 * back stack.
 */
package com.welvatro.gammasspsdk.internal;

import android.view.View;

class DoneClickListener implements View.OnClickListener {
	
	final GammaWebFragment fragment;
    
    DoneClickListener(GammaWebFragment fragment) {
    	this.fragment = fragment;
    }
    
    @Override
	public void onClick(View view) {
    	fragment.dismiss();
    }
}
