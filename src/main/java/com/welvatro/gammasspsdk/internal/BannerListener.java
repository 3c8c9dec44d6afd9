/*
 * Host callbacks the presenter uses for configuration, ad display, refresh ticks and impression
 * results.
 */
package com.welvatro.gammasspsdk.internal;

import com.welvatro.gammasspsdk.external.GammaAdInfo;

public interface BannerListener {

	boolean timerDidFired();
	boolean displayAd(AdResponse adResponse);
	void onImpressionStatus(int status);
	GammaAdInfo requestConfiguration();
}
