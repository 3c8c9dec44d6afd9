/*
 * Worker-thread body for BackgroundTaskQueue. It repeatedly takes the next task, stamps
 * lastRunTime and runs the task. It stops once the queue is stopped with no immediate tasks left,
 * or when a wait is interrupted.
 */
package unnamed;

final class WorkerLoop implements Runnable
{
	private BackgroundTaskQueue queue;

	@Override
	public final void run()
	{
		while(true)
		{
			if ( queue.stopped && queue.pendingTasks.size() <= 0 )
				return;
			try
			{
				// pop a task from the queue
				synchronized ( this.queue )
				{
					queue.current = queue.takeNext();
				}
				queue.lastRunTime = (new java.util.Date()).getTime();

				if(queue.current != null)
				{
					// Runs outside the queue lock, so other threads can post while the task
					// executes.
					queue.current.run();

					synchronized ( this.queue )
					{
						queue.current = null;
					}

					if ( queue.stopped && queue.pendingTasks.size() <= 0 )
					{
						queue.logger.verbose( "exiting safe thread" );
						break;
					}
					Thread.yield();
				}
			}
			catch ( InterruptedException ex )
			{
				ex.getMessage();
				break;
			}
		}	
	}
	
	WorkerLoop(BackgroundTaskQueue q)
	{
		queue = q;
	}
}
