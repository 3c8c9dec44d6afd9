/*
 * Handles messages posted by TimerListener.timerHasFire on the Handler's thread, unwrapping the
 * ResettableTimer from msg.obj and passing it to the listener's timerFire.
 */
package com.welvatro.gammasspsdk.internal;

import android.os.Handler;
import android.os.Message;

class TimerHandlerCallback implements Handler.Callback {
	
	final TimerListener listener;
	
	TimerHandlerCallback(TimerListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public boolean handleMessage(Message msg)
	{
		ResettableTimer timer = (ResettableTimer) msg.obj;

		listener.timerFire(timer);
		return false;
	}
}
