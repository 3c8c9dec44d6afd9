/*
 * Task that marks the downloaded asset for a video URL as valid, after checking it runs on the
 * background task queue's thread.
 */
package unnamed;

final class ValidateVideoRunnable implements Runnable {

	private RewardAdapter.RewardEventSender target;
	private String url;

	@Override
	public final void run() {
		VideoAdController controller = this.target.controller;
		String videoUrl = this.url;
		BackgroundTaskQueue.getInstance().checkThread();
		VideoDownloadManager manager = controller.manager;
		BackgroundTaskQueue.getInstance().checkThread();
		AssetConfig asset = manager.config.getAsset(videoUrl);
		// An unknown URL is only logged and changes nothing.
		if (asset == null) {
			manager.log.logChunked("cannot find asset for the video, should never happen", 6);
			manager.log.debug("loggerurl ".concat(String.valueOf(videoUrl)));
			return;
		}
		manager.log.debug("set video is valid url ".concat(String.valueOf(videoUrl)));
		asset.setValid(true);
	}


	ValidateVideoRunnable(RewardAdapter.RewardEventSender target, String url) {
		this.target = target;
		this.url = url;
	}
}
