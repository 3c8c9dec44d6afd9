package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.belbelix.sdk.adapters.ServerAdMediationAdapter;
import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.nativeassets.model.NativeAssets;
import com.belbelix.sdk.network.GetAdLoadable;

import java.util.Collection;

/** A server-side native ad: the native data of the server's answer, loaded by BelbelixNativeAssetsAdapter. */
class ServerAdNativeAssetsMediationAdapter
        extends ServerAdMediationAdapter<NativeAssetsMediationListener, BelbelixNativeAssetsAdapter>
        implements NativeAssetsMediationAdapter {

    private final Context context;
    private final NativeAdResourceLoaderOptions options;
    private final AdUnitStorage adUnitStorage;

    ServerAdNativeAssetsMediationAdapter(@NonNull Context context,
                                         @NonNull GetServerAdCommand getServerAdCommand,
                                         NativeAdResourceLoaderOptions options,
                                         @NonNull GetAdLoadable getAdLoadable,
                                         AdUnitStorage adUnitStorage,
                                         @NonNull NativeAssetsMediationListener listener) {
        super(context, getServerAdCommand, getAdLoadable, listener);
        this.context = context;
        this.options = options;
        this.adUnitStorage = adUnitStorage;
    }

    @Override
    protected BelbelixNativeAssetsAdapter initBelbelixAdapter(@NonNull ShowAdCommand command)
            throws InvalidConfigurationException {
        final NativeAdData nativeAdData = command.getNativeData();
        if (nativeAdData == null) {
            throw new InvalidConfigurationException("Server ad has no native data");
        }
        return new BelbelixNativeAssetsAdapter(context, nativeAdData, command.getCallbacks(), adUnitStorage,
                options, mediationListener, new ViewImpressionTrackerManager());
    }

    @Override
    public NativeAssets getNativeAssets() {
        return adapter == null ? null : adapter.getNativeAssets();
    }

    @Override
    public void registerViewForImpression(View view) {
        if (adapter != null) {
            adapter.registerViewForImpression(view);
        }
    }

    @Override
    public void registerViewsForClick(Collection<View> views) {
        if (adapter != null) {
            adapter.registerViewsForClick(views);
        }
    }

    @Override
    public void registerAdChoiceViewForClick(View adChoiceView) {
        if (adapter != null) {
            adapter.registerAdChoiceViewForClick(adChoiceView);
        }
    }

    @Override
    public void unregisterViews() {
        if (adapter != null) {
            adapter.unregisterViews();
        }
    }

    @Override
    public void registerClick() {
        if (adapter != null) {
            adapter.registerClick();
        }
    }

    @Override
    public void registerImpression() {
        if (adapter != null) {
            adapter.registerImpression();
        }
    }

    @Override
    public void performClick() {
        if (adapter != null) {
            adapter.performClick();
        }
    }
}
