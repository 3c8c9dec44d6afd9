/*
 * Player callbacks for ad start with its CPM price, stop, click and failed break.
 */
package com.welvatro.gammasspsdk.internal;

public interface PlayerListener
{
	public void didStart(float sspPriceCPM);
	public void didStop();
	public void didClick(String clickUrl);
	public void didFailPlayBreak();
}
