/*
 * Replays a buffered addRewardListener call, passing the stored JsonCallback to the delegate after
 * setDelegate has assigned it.
 */
package unnamed;

final class AddRewardListenerTask implements Runnable {
	private JsCallbacks.JsonCallback listener;
	private DispatchingHub hub;

	@Override
	public final void run() {
		hub.delegate.addRewardListener(listener);
	}

	AddRewardListenerTask(DispatchingHub dispatchingHub, JsCallbacks.JsonCallback listener) {
		this.hub = dispatchingHub;
		this.listener = listener;
	}
}
