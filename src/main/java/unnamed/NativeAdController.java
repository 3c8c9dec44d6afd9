package unnamed;

import android.app.Activity;

/**
 * Holds the native ad model for an ad unit
 */
public final class NativeAdController extends AdLoader {

    public NativeAdView view;
    public NativeAdModel model;
    public String adUnitId;
    public AdCallbacks.AdListener2 listener;
    Activity activity;
    private final String failedToLoadMessage = "Native't retrieve Native Model";
    private final String noCreativeMessage = "No Native creative found";
    private final String noImageMessage = "Couldn't find Native image";
    private final String openFailedMessage = "Error while opening Native Ad on Webview";
    private final String reloadFailedMessage = "Failed to reload Native after click";

    /**
     * Create a new NativeAdController for this AdUnit and activity
     *
     * @param activity the Activity that this Native model will be shown on.
     * @param adunit   the id of this AdUnit
     */
    public NativeAdController(Activity activity, String adunit, AdCallbacks.AdListener2 listener) {
        this.activity = activity;
        this.adUnitId = adunit;
        this.listener = listener;
    }

    /**
     * This assumes model is non-null, so call it only through hasNoContent.
     */
    private boolean isModelEmpty() {
        return model.html == null && model.mainImageUrl == null;
    }

    /**
     * True when there is no model, or when it has neither html nor a main image URL.
     */
    public final boolean hasNoContent() {
        if (model == null) {
            return true;
        }
        return isModelEmpty();
    }

}
