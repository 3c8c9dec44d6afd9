/*
 * Posted by updateCurrentFlow after ttl plus delay; reruns updateIfNeeded.
 */
package unnamed;

final class UpdateTask implements Runnable
{
	private FlowEvent event;

	UpdateTask(FlowEvent event)
	{
		this.event = event;
	}

	@Override
	public void run()
	{
		event.updateIfNeeded();
	}
	
}
