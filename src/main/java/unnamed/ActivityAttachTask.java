/*
 * Replays a buffered attachActivity call: DispatchingHub queues it while no delegate is set and
 * runs it from setDelegate once the delegate is assigned.
 */
package unnamed;

import android.app.Activity;

final class ActivityAttachTask implements Runnable {
	private Activity activity;
	private DispatchingHub hub;

	@Override
	public final void run() {
		hub.delegate.attachActivity(activity);
	}

	ActivityAttachTask(DispatchingHub dispatchingHub, Activity activity) {
		this.hub = dispatchingHub;
		this.activity = activity;
	}
}
