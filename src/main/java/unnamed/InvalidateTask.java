/*
 * Runs updateIfNeeded for an event that FlowEvent.invalidate scheduled.
 */
package unnamed;

final class InvalidateTask implements Runnable
{
	private FlowEvent event;

	InvalidateTask(FlowEvent event)
	{
		this.event = event;
	}

	@Override
	public void run()
	{
		event.updateIfNeeded();
	}		
}
