/*
 * Replays a closeEndcap call queued by CallbackForwarder, sending the stored campaign id to the
 * delegate's bridge from getCallbacks.
 */
package unnamed;

final class CloseEndcapTask implements Runnable {
	private DispatchingHub.CallbackForwarder cache;
	private String name;

	@Override
	public final void run() {
		cache.getHub().delegate.getCallbacks()
				.closeEndcap(name);
	}

	CloseEndcapTask(DispatchingHub.CallbackForwarder callbackForwarder, String campaignUid) {
		this.cache = callbackForwarder;
		this.name = campaignUid;
	}
}
