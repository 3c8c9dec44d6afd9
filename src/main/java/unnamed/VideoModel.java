package unnamed;

import java.util.ArrayList;

/**
 * Base of the video ad models, whose fields are filled after construction.
 */
public class VideoModel extends AdModel {

    public String mediaFileUrl;
    public String clickThroughUrl;
    public String channelId;
    public String companionUrl;
    public String endCardUrl;
    public String imageUrl;
    public String endCardHtml;
    public String companionHtml;
    public String trackingUrl;
    public String ctaText;
    public String title;
    public String description;
    /** Position in ms from which the video may be skipped. */
    public int skipOffset;
    public final TrackingEvents trackingEvents = new TrackingEvents();

    public VideoModel() {
        super();
    }

    /** Tracking URLs per video event. */
    public static final class TrackingEvents {
        public ArrayList<String> creativeView = new ArrayList<>();
        public ArrayList<String> start = new ArrayList<>();
        public ArrayList<String> midpoint = new ArrayList<>();
        public ArrayList<String> firstQuartile = new ArrayList<>();
        public ArrayList<String> thirdQuartile = new ArrayList<>();
        public ArrayList<String> complete = new ArrayList<>();
        public ArrayList<String> mute = new ArrayList<>();
        public ArrayList<String> unmute = new ArrayList<>();
        public ArrayList<String> resume = new ArrayList<>();
        public ArrayList<String> close = new ArrayList<>();
        public ArrayList<String> click = new ArrayList<>();
        public ArrayList<String> impression = new ArrayList<>();
        public ArrayList<String> companionCreativeView = new ArrayList<>();
        public ArrayList<String> error = new ArrayList<>();
    }

    public String getMediaFileUrl() {
        return mediaFileUrl;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCompanionUrl() {
        return companionUrl;
    }

    public String getEndCardUrl() {
        return endCardUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getEndCardHtml() {
        return endCardHtml;
    }

    public Integer getSkipOffset() {
        return skipOffset;
    }

    public String getTrackingUrl() {
        return trackingUrl;
    }

    public String getCtaText() {
        return ctaText;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
