/*
 * Polls the player's media position on a timer and fires start and quartile tracking events in
 * order, advancing player.startPosition once per event and stopping the player's progress timer
 * after the third quartile.
 */
package com.welvatro.gammasspsdk.internal;

import com.welvatro.gammasspsdk.vast.TRACKING_EVENTS_TYPE;

import java.util.TimerTask;

class ProgressTrackerTask extends TimerTask {
	
	final GammaVASTPlayer player;
	final int durationMillis;

	ProgressTrackerTask(GammaVASTPlayer player, int durationMillis)
	{
		super();
		this.player = player;
		this.durationMillis = durationMillis;
	}

	@Override
	public void run()
	{
		try
		{
			int pos = player.mediaPlayer.getCurrentPosition();
			// A position of 0 fires nothing, so start waits until playback has moved.
			if (pos == 0)
			{
				return;
			}
			
			// Integer percent: 3000 ms of 10000 gives 30, which passes the threshold of 25 when
			// startPosition is 1 and fires firstQuartile; at most one event fires per run.
			int posPercent = (pos * 100) / durationMillis;

			// 0.0 - 24.9 = start
			// 25 - 49.9 = firstQuartile
			// 50 - 74.9 = midpoint
			// 75 - ... = thirdQuartile
			if (posPercent >= (player.startPosition * 25))
			{
				if (player.startPosition == 0)
				{
					player.fireTrackingEvent(TRACKING_EVENTS_TYPE.start);
				}
				else if (player.startPosition == 1)
				{
					player.fireTrackingEvent(TRACKING_EVENTS_TYPE.firstQuartile);
				}
				else if (player.startPosition == 2)
				{
					player.fireTrackingEvent(TRACKING_EVENTS_TYPE.midpoint);
				}
				else if (player.startPosition == 3)
				{
					player.fireTrackingEvent(TRACKING_EVENTS_TYPE.thirdQuartile);
					
					// stop timer after the fire of the third quartile
					player.stopProgressTimer();
				}

				player.startPosition++;
			}
		}
		catch (Exception ex)
		{
			// Any failure, such as a zero duration dividing by zero, cancels this task.
			cancel();
		}
	}
}
