/*
 * Replays a showEndcap call queued by CallbackForwarder, passing the stored code to the delegate's
 * bridge when DispatchingHub runs its pending tasks.
 */
package unnamed;

final class ShowEndcapTask implements Runnable {
	private String name;
	private DispatchingHub.CallbackForwarder cache;

	@Override
	public final void run() {
		cache.getHub().delegate.getCallbacks().showEndcap(
				name);
	}

	ShowEndcapTask(DispatchingHub.CallbackForwarder callbackForwarder, String code) {
		this.cache = callbackForwarder;
		this.name = code;
	}
}
