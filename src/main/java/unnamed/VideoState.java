package unnamed;

/** The video ad being played: its name and the container it plays in. */
public final class VideoState {
    private static final VideoState instance = new VideoState();

    public volatile String adName;
    public volatile String containerName;

    private VideoState() {
    }

    public static VideoState getInstance() {
        return instance;
    }

    /** Ends the playback state of the named container. */
    public static void finish(String containerName) {
        if (containerName != null && containerName.equals(instance.containerName)) {
            instance.adName = null;
            instance.containerName = null;
        }
    }
}
