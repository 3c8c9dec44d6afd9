/*
 * Posted by FireTask after the auto-update delay; forces updateCurrentFlow on the fired event.
 */
package unnamed;

final class RecalculateTask implements Runnable
{
	private FireTask fireTask;

	RecalculateTask(FireTask fireTask)
	{
		this.fireTask = fireTask;
	}

	@Override
	public void run()
	{
		fireTask.event.updateCurrentFlow("recalculate after fire");
	}		
}
