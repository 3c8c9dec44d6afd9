/*
 * Handles the dialog's negative button by cancelling the dialog, which leaves the web fragment
 * open.
 */
package com.welvatro.gammasspsdk.internal;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	
	final GammaWebFragment fragment;
	
	DialogCancelListener(GammaWebFragment fragment) {
		this.fragment = fragment;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
