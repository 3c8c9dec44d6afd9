/*
 * Replays a buffered addActivityListener call, handing the stored listener to the hub's delegate
 * once DispatchingHub runs its pending tasks.
 */
package unnamed;

final class AddActivityListenerTask implements Runnable {
	private JsCallbacks.ActivityCallback listener;
	private DispatchingHub hub;

	@Override
	public final void run() {
		hub.delegate.addActivityListener(listener);
	}

	AddActivityListenerTask(DispatchingHub dispatchingHub, JsCallbacks.ActivityCallback listener) {
		this.hub = dispatchingHub;
		this.listener = listener;
	}
}
