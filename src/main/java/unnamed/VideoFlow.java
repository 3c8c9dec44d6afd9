/*
 * Opens the configured trailer video through the VideoAdController, passing the trailer's download
 * URL, the container's vic and true, on the background queue thread.
 */
package unnamed;

public final class VideoFlow extends Flow {
    private final VideoAdController flowController;
    private final VideoConfig videoConfig;

    public VideoFlow(VideoAdController flowController, VideoConfig videoConfig) {
        this.flowController = flowController;
        this.videoConfig = videoConfig;
    }

    @Override
    protected final void execute() {
        BackgroundTaskQueue.getInstance().checkThread();
        this.flowController.openVideo(this.videoConfig.videoTrailer.getDownloadUrl(), this.videoConfig.getVic(), true);
    }
}
