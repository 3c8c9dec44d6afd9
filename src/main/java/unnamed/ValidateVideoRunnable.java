package unnamed;

final class ValidateVideoRunnable implements Runnable {

	private RewardAdapter.RewardEventSender target;
	private String url;

	@Override
	public final void run() {
		VideoController controller = this.target.controller;
		String videoUrl = this.url;
		ThreadChecker.getInstance().verifyThread();
		VideoAssetManager manager = controller.assetManager;
		ThreadChecker.getInstance().verifyThread();
		VideoAsset asset = manager.assetStore.find(videoUrl);
		if (asset == null) {
			manager.logger.logChunked("cannot find asset for the video, should never happen", 6);
			manager.logger.debug("loggerurl ".concat(String.valueOf(videoUrl)));
			return;
		}
		manager.logger.debug("set video is valid url ".concat(String.valueOf(videoUrl)));
		asset.setFailed(false);
	}


	ValidateVideoRunnable(RewardAdapter.RewardEventSender target, String url) {
		this.target = target;
		this.url = url;
	}
}
