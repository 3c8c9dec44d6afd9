package com.welvatro.gammasspsdk.internal;

import android.os.Handler;
import android.os.Message;

/**
 * Timer event handler that delivers fired timers through a Handler
 */
public abstract class TimerListener {

	final Handler handler;
	protected abstract void timerFire(ResettableTimer owner);
	
	public TimerListener()
	{
		// Handler(callback) binds to the constructing thread's Looper, so a listener must be built
		// on a thread with one; timerFire runs on that thread.
		handler = new Handler(new TimerHandlerCallback(this));
	}

	/**
	 * Called from the Timer thread; hands the timer over as msg.obj.
	 */
	public void timerHasFire(ResettableTimer timer)
	{
		Message msg = handler.obtainMessage();
		msg.obj = timer;
		handler.sendMessage(msg);
	}
}
