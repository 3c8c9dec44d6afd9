/*
 * Holds an activity class given to DispatchingHub before a delegate existed, and passes it to the
 * delegate's registerActivityClass when replayed.
 */
package unnamed;

final class ActivityClassRegistrationTask implements Runnable {
	private Class activityClass;
	private DispatchingHub hub;

	@Override
	public final void run() {
		hub.delegate.registerActivityClass(activityClass);
	}

	ActivityClassRegistrationTask(DispatchingHub dispatchingHub, Class activityClass) {
		this.hub = dispatchingHub;
		this.activityClass = activityClass;
	}
}
