// Stand-in for the YouAppi ad service client (not served): the assets of one native ad.
package unnamed;

import java.util.List;

public class NativeAdData {
    public String title, text, callToAction, clickDestinationUrl, clickTrackingUrl, iconImageUrl, mainImageUrl;
    public Double starRating;
    public List<String> impressionTrackers;
}
