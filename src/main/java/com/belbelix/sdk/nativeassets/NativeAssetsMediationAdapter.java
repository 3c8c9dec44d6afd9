package com.belbelix.sdk.nativeassets;

import android.view.View;

import com.belbelix.sdk.mediation.MediationAdapter;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

import java.util.Collection;

/** A mediation adapter of a native ad: its assets and the views that record its impression and clicks. */
interface NativeAssetsMediationAdapter extends MediationAdapter {
    NativeAssets getNativeAssets();

    void registerViewForImpression(View view);

    void registerViewsForClick(Collection<View> views);

    void registerAdChoiceViewForClick(View adChoiceView);

    void unregisterViews();

    void registerClick();

    void registerImpression();

    void performClick();
}
