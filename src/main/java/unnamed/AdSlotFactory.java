package unnamed;

import android.app.Activity;

/**
 * Makes the slot for a page configuration.
 */
public class AdSlotFactory {

    private final Activity activity;

    public AdSlotFactory(Activity activity) {
        this.activity = activity;
    }

    /**
     * Media kinds give an image, GIF or video slide; the third-party kinds whose source is in
     * the app get their slide. Any other kind shows the default image.
     */
    public AdSlot createAdView(AdConfig2 config) {
        if (config == null || config.type == null) {
            return new ImageViewSlide(activity);
        }
        switch (config.type) {
            case BITMAP:
            case GIF:
            case VIDEOVIEW:
                return new ImageViewSlide(activity)
                        .setMedia(config.type, config.placementId);
            case FYBER:
                return new FyberSlide(activity);
            case PUBNATIVE:
                return new PubNativeSlide(activity);
            case MOPUB_HYBRID:
            case NEWS:
                return new MoPubHybridSlide2(activity);
            default:
                Logger6.logInfo("no slide for " + config.type + ", showing the default image");
                return new ImageViewSlide(activity);
        }
    }
}
