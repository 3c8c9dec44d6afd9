package unnamed;

final class EndcapPixelTask implements Runnable {
	EndcapPixelTask(RewardAdapter.RewardEventSender _this, String endcapPixelUrl,
			PixelTracker.ConfigCallback _callback) {
		this._this = _this;
		this.endcapPixelUrl = endcapPixelUrl;
		this._callback = _callback;
	}

	private String endcapPixelUrl;
	private RewardAdapter.RewardEventSender _this;
	private PixelTracker.ConfigCallback _callback;

	@Override
	public final void run() {
		PixelTracker tracker = _this.tracker;
		String url = endcapPixelUrl;
		PixelTracker.ConfigCallback callback = _callback;
		// Initialization is ensured before anything is logged or the request is built.
		SdkState.getInstance().ensureInitialized();
		tracker.log.debug("fireEndcapPixel");
		tracker.log.debug("endcapPixelUrl: " + String.valueOf(url));
		PixelTracker.PixelRequest request = new PixelTracker.PixelRequest(url,
				new PixelResponseHandler(tracker, callback));
		// The request runs on its own thread, so run() returns before any response;
		// PixelResponseHandler gets the callback.
		new BackgroundThread(request).start();
	}
}
