package unnamed;

final class ActivityClassRegistrationTask implements Runnable {
	private Class class1;
	private DispatchingHub hub;

	@Override
	public final void run() {
		// Reads hub.delegate at run time; setDelegate assigns it before replaying.
		hub.delegate.registerActivityClass(class1);
	}

	ActivityClassRegistrationTask(DispatchingHub dispatchingHub, Class class1) {
		this.hub = dispatchingHub;
		this.class1 = class1;
	}
}
