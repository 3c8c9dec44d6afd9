/*
 * Fires the endcap pixel: builds a config fetch request for the given URL and starts it on a new
 * thread, with the caller's callback wrapped in MainThreadCallback.
 */
package unnamed;

final class EndcapPixelTask implements Runnable {
	EndcapPixelTask(RewardAdapter.RewardEventSender _this, String endcapPixelUrl,
			VideoAdController.ConfigCallback _callback) {
		this._this = _this;
		this.endcapPixelUrl = endcapPixelUrl;
		this._callback = _callback;
	}

	private String endcapPixelUrl;
	private RewardAdapter.RewardEventSender _this;
	private VideoAdController.ConfigCallback _callback;

	@Override
	public final void run() {
		// The controller, URL and callback are copied to locals before the request is built from
		// them.
		VideoAdController tracker = _this.controller;
		String url = endcapPixelUrl;
		VideoAdController.ConfigCallback callback = _callback;
		BackgroundTaskQueue.getInstance().checkThread();
		tracker.log.debug("fireEndcapPixel");
		tracker.log.debug("endcapPixelUrl: " + String.valueOf(url));
		VideoAdController.ConfigFetchTask request = new VideoAdController.ConfigFetchTask(url,
				new MainThreadCallback(tracker, callback));
		// The request runs on its own thread, so run() returns before any response;
		// MainThreadCallback gets the callback.
		new BackgroundThread(request).start();
	}
}
