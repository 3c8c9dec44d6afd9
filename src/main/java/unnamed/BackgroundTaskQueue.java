/*
 * Single-worker task queue shared through getInstance. post, postFirst and postDelayed add
 * ScheduledTask entries under the queue's monitor and notify the waiting worker. takeNext hands
 * out immediate tasks in list order, then delayed tasks once they are due. start launches a thread
 * running WorkerLoop, which loops on takeNext. While stopped, every posting and removal call does
 * nothing, and takeNext returns null once no immediate tasks remain.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public final class BackgroundTaskQueue
{
	private static BackgroundTaskQueue instance = null;

	Logger5 logger = Logger5.getRoot().forObject(this);
	protected LinkedList pendingTasks = new LinkedList();

	/**
	 * Stamped by the worker each time takeNext returns, even when it returns null; volatile so
	 * readers on other threads see the latest value.
	 */
	volatile long lastRunTime;

	/**
	 * Set and cleared by WorkerLoop under the queue's monitor; null between tasks.
	 */
	protected ScheduledTask current;

	/**
	 * Kept in ascending due-time order, so takeNext only has to inspect index 0.
	 */
	private java.util.ArrayList delayedTasks = new ArrayList();

	protected boolean stopped = false;
	private Thread thread = null;

	/* Gets the shared instance of the queue */
	public static BackgroundTaskQueue getInstance()
	{
		if ( instance == null )
			instance = new BackgroundTaskQueue();

		return instance;
	}

	/* Remove all instances of this task from queue */
	public final synchronized void removeTask(Runnable runnable)
	{
		if(stopped)
			return;

		/*Delete from pending*/
		Iterator it = pendingTasks.iterator();
		while ( it.hasNext() )
		{
			ScheduledTask task = ( (ScheduledTask) it.next() );
			if ( task.runnable == runnable )
				it.remove();
		}

		/*Delete from delayed*/
		it = delayedTasks.iterator();
		while ( it.hasNext() )
		{
			ScheduledTask task = ( (ScheduledTask) it.next() );
			if ( task.runnable == runnable )
				it.remove();
		}
	}

	/* Post this runnable to queue and wake the worker */
	public final synchronized void post(Runnable runnable)
	{
		if(stopped)
			return;

		pendingTasks.add(new ScheduledTask(runnable, 0));
		notify();
	}
	
	public final synchronized void postFirst(Runnable runnable)
	{
		if(stopped)
			return;

		pendingTasks.addFirst(new ScheduledTask(runnable, 0));
		notify();
	}
	/* Checks that the caller runs on the worker thread */
	public final void checkThread()
	{
		// Passes before start and after the worker has died, so thread affinity is enforced only
		// while the worker is alive.
		if ( thread != null
			&& thread.isAlive() )
		{
			if ( thread != Thread.currentThread() )
				throw new RuntimeException( "Invalid thread" );
		}
	}
	/* Post this runnable after a delay */
	public final synchronized void postDelayed( Runnable runnable, long delayMs  )
	{
		if(stopped)
			return;

		if ( delayMs <= 0 )
			post( runnable );
		else
		{
			ScheduledTask task = new ScheduledTask( runnable, delayMs );
			int i;
			boolean inserted = false;
			for ( i = 0; i < delayedTasks.size(); ++i )
			{
				// The strict less-than puts a new task after existing ones with the same due time:
				// with due times 100 and 200 queued, a new task due at 200 runs after the existing
				// one, in posting order.
				if ( task.getDueTime() < ( (ScheduledTask)delayedTasks.get(i) ).getDueTime() )
				{
					delayedTasks.add( i, task );
					inserted = true;
					break;
				}
			}
			if ( !inserted )
				delayedTasks.add( task );
			notify();
		}
	}

	/* Starts the worker thread */
	public final synchronized void start()
	{
		logger.debug("Obrorio thread - start");

		if ( thread != null )
			throw new RuntimeException( "already started" );

		this.resume();

		thread = new BackgroundThread( new WorkerLoop(this) );
		thread.start();
	}
	/* Allows work to be posted to this queue again */
	public final synchronized void resume()
	{
		this.stopped = false;
	}
	/* Takes the next runnable to start, waiting until one is due */
	protected final synchronized ScheduledTask takeNext() throws InterruptedException
	{
		ScheduledTask ret = null;
		while (true)
		{
			long timeTill = -1;
			// Delayed tasks are examined only when pendingTasks is empty and the queue is not
			// stopped.
			if ( pendingTasks.size() > 0 )
			{
				ret = (ScheduledTask)pendingTasks.removeFirst();
			}
			else if(stopped)
				return ret;
			else
			{
				if ( delayedTasks.size() > 0 )
				{
					final ScheduledTask task = (ScheduledTask)delayedTasks.get(0);
					timeTill = task.getDueTime() - (new Date()).getTime();
					if ( timeTill <= 0 )
					{
						delayedTasks.remove(0);
						ret = task;
					}
				}
			}
			if ( ret != null )
				break;
			else if ( timeTill > 0 )
			{
				// Sleeps until the earliest delayed task is due; a notify from any post ends the
				// wait early and the loop re-checks.
				wait( timeTill );
			}
			else
			{
				wait();
			}
		}
		return ret;
	}

	public final class ScheduledTask implements Runnable
	{
		private final Runnable runnable;
		private BackgroundTaskQueue owner;
		private final long delayMs;
		private final long postedAt;
		private final StackTraceElement origin;

		@Override
		public final void run()
		{
			Logger5 log = owner.logger;
			long now = (new Date()).getTime();

			String message = "task " + this + " " + ( now - postedAt ) + "ms ago, delay " + delayMs + ", by " + origin;

			log.debug( "run " + message );

			if ( runnable != null )
				runnable.run();
			else
				owner.logger.debug("runnable is null?!");
		}

		final long getDueTime()
		{
			return postedAt + delayMs;
		}

		ScheduledTask(Runnable runnable, long delayMs)
		{
			owner = BackgroundTaskQueue.this;
			this.runnable = runnable;
			this.delayMs = delayMs;
			postedAt = (new Date()).getTime();
			// Frame 0 is this constructor and frame 1 the posting method, so frame 2 is normally
			// that method's caller; a zero delay routed through post records postDelayed instead.
			origin = ( new Exception( "trace" ) ).getStackTrace()[2];
		}
	}
}
