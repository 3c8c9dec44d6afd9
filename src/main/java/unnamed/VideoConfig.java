/*
 * Adds to the base config the video trailer data read from offer_rotation.video_trailer_data.
 */
package unnamed;

public final class VideoConfig extends ContainerConfig {
    VideoConfig2 videoTrailer;

    public VideoConfig(ConfigNode json) {
        super(json);
        this.videoTrailer = new VideoConfig2(super.store.child("offer_rotation", "{}").child("video_trailer_data", "{}"));
    }
}
