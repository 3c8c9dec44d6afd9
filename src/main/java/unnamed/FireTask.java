/*
 * Runs one fire of a FlowEvent on the background queue. It bumps the fire counter, checks
 * availability, and creates the flow and asks the open condition under the event's lock. It then
 * builds the reward-aware sequence, starts it with an OpenCallbackTask, and schedules a
 * RecalculateTask after the auto-update delay.
 */
package unnamed;

final class FireTask implements Runnable
{
	final FlowEvent event;
	final FlowEvent targetEvent;

	FireTask(FlowEvent event, FlowEvent targetEvent)
	{
		this.event = event;
		this.targetEvent = targetEvent;
	}

	@Override
	public void run()
	{
		FlowsConfig cfg = event.config;
		if (cfg != null)
		{
			// The counter starts from 0 when the store has no entry, so the first fire stores 1.
			cfg.store.putInt("fire_counter", 
				cfg.store.getInt("fire_counter", Integer.valueOf(0)) + 1);

			if (event.config.isPreRender())
			{
				//Force a recalculation on the next update
				event.needsRecalc = true;
			}
		}

		//Without a status listener the availability is checked here
		boolean isPreRender = event.statusListener == null ? event.isAvailable("fire") : true;
		
		Flow[] flows = null;
		Flow flow = null;

		synchronized (event)
		{
			if (!isPreRender || (event.status != OfferStatus.HAS_OFFERS 
				&& event.flowRunner.getState() == FlowQueue.SchedulerState.Available))
			{
				event.log.debug("Unavailable");
				FlowEvent.OpenCondition condition = event.openCondition;
				return;
			}

			if ((flow = event.createCurrentFlow()) == null)
			{
				event.log.debug("Unavailable - missing config");
				FlowEvent.OpenCondition condition = event.openCondition;
				return;
			}

			if (!event.openCondition.shouldOpen(targetEvent))
			{
				event.log.debug("should not open");
				return;
			}
			event.rewardPending = false;
		}

		flows = event.generateFlowSequence(flow);

		// Two flows (Before or After), or one flow that is not the passed one (Replace), mean a
		// reward flow is already queued, so OpenCallbackTask adds no other.
		event.rewardPending = flows.length == 2;
		if (flows.length == 1 && flow != flows[0]) event.rewardPending = true;

		event.flowRunner.start(targetEvent, flows, new OpenCallbackTask(this));

		int statusUpdateDelay = event.config.getAutoUpdateStatusDelay();
		FlowEvent.getScheduler().postDelayed(new RecalculateTask(this), statusUpdateDelay);
	}

}
