/*
 * Host callbacks for when the web fragment closes or hands off to a browser.
 */
package com.welvatro.gammasspsdk.internal;

public interface GammaWebFragmentListener {
	
	public void didDismissModal(GammaWebFragment fragment);
	public void willLeaveApplication(GammaWebFragment fragment);
}
