package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.view.View;

import com.belbelix.sdk.nativeassets.listeners.NativeAssetsAdCallback;

import java.util.Collection;

/** A native ad of one ad unit: the app lays out its assets and registers its views for impression and click. */
public interface NativeAssetsAd {
    String getAdUnitId();

    Context getContext();

    boolean isReady();

    void loadAd();

    @Deprecated
    void reloadAd();

    NativeAssetsAdCallback getCallback();

    void setCallback(NativeAssetsAdCallback callback);

    NativeAssetsConfig getConfig();

    void registerViewForImpression(View viewForImpression);

    void registerViewsForClick(Collection<View> viewsForClick);

    void registerAdChoiceViewForClick(View adChoiceView);

    void unregisterViews();

    void destroy();
}
