/*
 * Replays a loadEndcap call queued while no delegate was set, passing the campaign id and the
 * caller's ConfigCallback to the delegate's bridge unchanged.
 */
package unnamed;

final class LoadEndcapTask implements Runnable {
	private DispatchingHub.CallbackForwarder cache;
	private VideoAdController.ConfigCallback callback;
	private String name;

	@Override
	public final void run() {
		cache.getHub().delegate.getCallbacks()
				.loadEndcap(name, callback);
	}

	LoadEndcapTask(DispatchingHub.CallbackForwarder callbackForwarder, String campaignUid,
			VideoAdController.ConfigCallback _callback) {
		this.cache = callbackForwarder;
		this.name = campaignUid;
		this.callback = _callback;
	}
}
