package unnamed;

import org.json.JSONObject;

/** A VAST video ad; the ad view shows its companion ad. */
public class VastAd extends AdBase {
    /** The companion shown next to the video, or null. */
    VastCompanionAd companionAd;

    public VastAd(JSONObject json, Sdk sdk) {
        super(json, sdk);
    }
}
