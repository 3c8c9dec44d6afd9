package com.welvatro.gammasspsdk.internal;

import java.util.Timer;

/**
 *
 * Generic resettable timer.
 * Allows stop and start of the timer
 * This class can be used on its own to gain access to Timer that can be paused and resumed
 * 
 */
public class ResettableTimer {

	/**
	 * Period in tenths of a second: start schedules every periodUnits * 100 ms, e.g. 5 gives 500
	 * ms. It must be positive, as Timer.schedule rejects a period of zero.
	 */
	int periodUnits;
	boolean repeating;
	Timer timer;
	TimerListener listener;
	boolean running;
	long fireTimeMillis;
	long remainingMillis;
	
	protected ResettableTimer() {}

	protected ResettableTimer(int periodUnits, boolean repeating, TimerListener listener)
	{
		timer = new Timer();
		this.periodUnits = periodUnits;
		this.repeating = repeating;
		this.listener = listener;
	}

	public static ResettableTimer create(int periodUnits, boolean repeating, TimerListener listener)
	{
		return new ResettableTimer(periodUnits, repeating, listener);	
	}

	public boolean isRunning() { return running; }
	
	/**
	 * 
	 * Start the timer
	 *
	 * @param ms 	The time in milliseconds
	 * @return always true
	 *
	 */
	public boolean start(long ms)
	{
		// Wall-clock target of the first firing, kept so pause can work out the time left.
		fireTimeMillis = System.currentTimeMillis() + ms;
		// Stop, pause and firing all drop the Timer, and a cancelled Timer accepts no new tasks,
		// so a fresh one is made.
		if (timer == null)
		{
			timer = new Timer();
		}
		
		timer.schedule(new TimerFireTask(this), ms, periodUnits * 100);
		
		running = true;
		return true;
	}

	/**
	 * 
	 * Stop the timer
	 *
	 */
	public void stop()
	{
		if (timer != null)
		{
			timer.cancel();
		}
		
		this.running = false;
		timer = null;
	}

	/**
	 * Pause timer.
	 *
	 * Timer needs to be started and running.
	 *
	 * @return always false
	 *
	 */
	public boolean pause()
	{
		if (isRunning())
		{
			try
			{
				long now = System.currentTimeMillis();
				// Zero or negative when the fire time has already passed.
				remainingMillis = fireTimeMillis - now;
				timer.cancel();
				timer = null;
			}
			catch (Exception e) {}
		}
		
		return false;
	}

	/**
	 * 
	 * Resumes paused timer if resumable.
	 *
	 * @return always true
	 *
	 */
	public boolean resume()
	{
		// Only a positive remainder restarts; a timer paused at or after its fire time stays idle.
		if (remainingMillis > 0)
		{
			start(remainingMillis);
		}

		return true;
	}
	
	void onTimerFired()
	{
		// Runs on the Timer's own thread; the listener passes the event on to its Handler.
		running = false;
		if (timer != null)
		{
			timer.cancel();
		}
		timer = null;

		DebugLog.log("timerFired");

		if (listener != null)
		{
			listener.timerHasFire(this);
		}
	}
}
