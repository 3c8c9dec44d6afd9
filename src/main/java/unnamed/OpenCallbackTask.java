/*
 * Flow-runner callback from FireTask, run on the scheduler thread; in After mode, with no reward
 * pending and the reward event available, it enqueues the reward flow and marks it pending.
 */
package unnamed;

final class OpenCallbackTask implements Runnable
{
	private FireTask fireTask;

	OpenCallbackTask(FireTask fireTask)
	{
		this.fireTask = fireTask;
	}

	@Override
	public void run()
	{
		FlowEvent.getScheduler().checkThread();
		if (fireTask.event.config.getRewardMode() == FlowsConfig.RewardMode.After && !fireTask.event.rewardPending 
			&& fireTask.event.rewardEvent.isAvailable("reward event in fire"))
		{
			fireTask.event.flowRunner.enqueue(fireTask.event.rewardEvent.createCurrentFlow());
			fireTask.event.rewardPending = true;
		}
		else 
		{
			FlowEvent.OpenCondition condition = fireTask.event.openCondition;
		}
	}
	
}
