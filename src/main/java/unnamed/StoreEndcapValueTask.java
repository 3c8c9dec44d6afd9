/*
 * Replays a storeEndcapValue call queued while no delegate was set, passing the campaign id and
 * value to the delegate's bridge in their original order.
 */
package unnamed;

final class StoreEndcapValueTask implements Runnable {
	private String value;
	private String name;
	private DispatchingHub.CallbackForwarder cache;

	@Override
	public final void run() {
		cache.getHub().delegate.getCallbacks().storeEndcapValue(
				name, value);
	}

	StoreEndcapValueTask(DispatchingHub.CallbackForwarder callbackForwarder,
			String campaignUid, String scriptVideoView) {
		this.cache = callbackForwarder;
		this.name = campaignUid;
		this.value = scriptVideoView;
	}
}
