/*
 * Confirm button of the open-in-browser prompt: it tells the fragment's listener that the user is
 * leaving the app, then starts an ACTION_VIEW intent for the fragment's current URL.
 */
package com.welvatro.gammasspsdk.internal;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DialogConfirmListener implements DialogInterface.OnClickListener {
	
	final GammaWebFragment fragment;
	
	DialogConfirmListener(GammaWebFragment fragment) {
    	this.fragment = fragment;
    }
	
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		GammaWebFragmentListener l = fragment.listener;
		if(l != null) {
			l.willLeaveApplication(fragment);
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		
	    i.setData(Uri.parse(fragment.url));
	    fragment.startActivity(i);
	}
}
