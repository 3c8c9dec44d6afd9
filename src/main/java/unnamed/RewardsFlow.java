/*
 * FlowEvent named "rewards" whose current flow comes from the config's factory and, on completion,
 * runs completionCallback through RewardsFlowCallback. Without a config or a current flow config,
 * it returns null.
 */
package unnamed;

public class RewardsFlow extends FlowEvent
{
	Runnable completionCallback;

	@Override
	public final Flow createCurrentFlow()
	{
		BackgroundTaskQueue.getInstance().checkThread();

		log.debug("createCurrentFlow");
		if(config != null && currentFlowConfig != null)
		{
			Flow currentFlow = config.factory.createFlow(currentFlowConfig, null, this);
			currentFlow.onComplete = new RewardsFlowCallback( this );
			return currentFlow;
		}
		else
			log.debug(config == null ? "no config" : "no current flow");
		
		return null;
	}

	protected RewardsFlow(FlowEvent.OpenCondition condition)
	{
		super("rewards", condition);
	}
}
