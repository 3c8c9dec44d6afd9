/*
 * Fires a pixel request for the stored URL through the sender's controller, with firePixel's flag
 * set to false.
 */
package unnamed;

final class LoadPageWithoutFlagTask implements Runnable {
	private String url;
	private RewardAdapter.RewardEventSender _this;

	@Override
	public final void run() {
		_this.controller.firePixel(url, false);
	}

	LoadPageWithoutFlagTask(RewardAdapter.RewardEventSender _this, String url) {
		this._this = _this;
		this.url = url;
	}
}
