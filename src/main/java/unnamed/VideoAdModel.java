/*
 * Video ad model that adds a video URL and a video type to the fields of VideoModel.
 */
package unnamed;

public final class VideoAdModel extends VideoModel {

    public String videoUrl;
    public String videoType;

}
