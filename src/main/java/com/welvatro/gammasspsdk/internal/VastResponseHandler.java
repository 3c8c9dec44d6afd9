/*
 * Completion callback for the VAST request: parses the stored response bytes into player.vast,
 * then has the player process them; any exception, including missing or unparsable data, reports a
 * failed break to the player's listener.
 */
package com.welvatro.gammasspsdk.internal;

import com.welvatro.gammasspsdk.connection.RequestTask;
import com.welvatro.gammasspsdk.connection.TaskCallback;
import com.welvatro.gammasspsdk.vast.GammaVast;

class VastResponseHandler implements TaskCallback {

	final GammaVASTPlayer player;

	VastResponseHandler(GammaVASTPlayer player)
	{
		this.player = player;
	}
	
	@Override
	public void onTaskComplete(RequestTask task, RequestBundle bundle)
	{
		try
		{
			byte[] data = bundle.getBytes("KeyResponseObject");
			
			player.vast = GammaVast.initWithData(data);
			player.processVast();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			player.listener.didFailPlayBreak();
		}
	}
}
