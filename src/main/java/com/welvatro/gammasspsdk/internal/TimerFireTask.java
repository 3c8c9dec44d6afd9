/*
 * Timer task whose run calls its ResettableTimer's onTimerFired, ending the timer and notifying
 * its listener.
 */
package com.welvatro.gammasspsdk.internal;

import java.util.TimerTask;

class TimerFireTask extends TimerTask {

	final ResettableTimer owner;

	TimerFireTask(ResettableTimer owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public void run()
	{
		owner.onTimerFired();
	}
}
