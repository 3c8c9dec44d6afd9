/*
 * Replays a removeActivityListener call queued while no delegate was set, so it runs after any
 * earlier queued add for the same listener.
 */
package unnamed;

final class RemoveActivityListenerTask implements Runnable {
	private JsCallbacks.ActivityCallback listener;
	private DispatchingHub hub;

	@Override
	public final void run() {
		hub.delegate.removeActivityListener(listener);
	}

	RemoveActivityListenerTask(DispatchingHub dispatchingHub,
			JsCallbacks.ActivityCallback listener) {
		this.hub = dispatchingHub;
		this.listener = listener;
	}
}
