/*
 * Flow completion hook that runs the RewardsFlow's completionCallback, if set, after checking the
 * worker thread.
 */
package unnamed;

final class RewardsFlowCallback implements Runnable
{
	private RewardsFlow flow;

	@Override
	public final void run()
	{
		if ( flow.completionCallback != null )
		{
			BackgroundTaskQueue.getInstance().checkThread();

			flow.completionCallback.run();
		}
	}

	RewardsFlowCallback(RewardsFlow flow)
	{
		this.flow = flow;
	}
}
