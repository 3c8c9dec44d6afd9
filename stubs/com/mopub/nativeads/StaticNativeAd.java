// Stand-in for MoPub's StaticNativeAd (the MoPub SDK is not served).
package com.mopub.nativeads;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A native ad made of fixed assets (texts, images, urls), filled by the network adapter. */
public abstract class StaticNativeAd extends BaseNativeAd implements ImpressionInterface, ClickInterface {
    private String title, text, callToAction, clickDestinationUrl, iconImageUrl, mainImageUrl;
    private Double starRating;
    private final List<String> impressionTrackers = new ArrayList<>();

    public final void setTitle(String title) { this.title = title; }
    public final void setText(String text) { this.text = text; }
    public final void setStarRating(Double starRating) { this.starRating = starRating; }
    public final void setCallToAction(String callToAction) { this.callToAction = callToAction; }
    public final void setClickDestinationUrl(String url) { clickDestinationUrl = url; }
    public final String getClickDestinationUrl() { return clickDestinationUrl; }
    public final void setIconImageUrl(String url) { iconImageUrl = url; }
    public final void setMainImageUrl(String url) { mainImageUrl = url; }
    public final void addImpressionTracker(String url) { impressionTrackers.add(url); }

    @Override public void prepare(View view) { }
    @Override public void clear(View view) { }
    @Override public void destroy() { }
    @Override public void recordImpression(View view) { }
    @Override public void handleClick(View view) { }
}
