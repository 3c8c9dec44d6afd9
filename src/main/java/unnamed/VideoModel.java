package unnamed;

/**
 * Base of the video ad models, whose fields are filled after construction.
 */
public class VideoModel extends AdModel {

    public VideoModel() {
        super();
    }
}
