/*
 * Posted to the main looper by notifyStatusChanged; passes the status and the event's parent to
 * the listener, or only logs when the listener was cleared or the parent collected by then.
 */
package unnamed;

final class StatusCallbackTask implements Runnable 
{
	private FlowEvent event;
	private OfferStatus status;

	StatusCallbackTask(FlowEvent event, OfferStatus status)
	{
		this.event = event;
		this.status = status;
	}

	@Override
	public void run()
	{
		if (event.statusListener != null && event.getParent() != null)
		{
			event.log.debug("(post) callStatusChangedCallback " + status.toString());
			StatusChangeListener listener = event.statusListener;
			listener.onStatusChanged(event.getParent(), status);
			return;
		}
		event.log.debug("callstatusChangedCallback failed " + event.statusListener + " " + event.getParent());
	}
	
}
