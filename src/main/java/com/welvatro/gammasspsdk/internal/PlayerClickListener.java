/*
 * Forwards taps on the player view to the player's listener with the current ad's click-through
 * URL, but only after the inline ad has started.
 */
package com.welvatro.gammasspsdk.internal;

import android.view.View;

class PlayerClickListener implements View.OnClickListener {

	final GammaVASTPlayer player;

	PlayerClickListener(GammaVASTPlayer player)
	{
		this.player = player;
	}
	
	@Override
	public void onClick(View v)
	{
		if (player.inlineAdStarted)
		{
			player.listener.didClick(player.currentAd.getClickThroughUrl());
		}
	}
}
