package com.nornera.android.ads.nativeads;

/** Ids of a native ad layout's views, given to NativeViewBinder.Builder.setMapper (from its caller). */
public interface NativeAdViewMapper {
    int getTitleId();

    int getDescriptionId();

    int getHighlightId();

    int getCallToActionId();

    int getExpirationTextId();

    int getImageId();

    int getIconId();
}
