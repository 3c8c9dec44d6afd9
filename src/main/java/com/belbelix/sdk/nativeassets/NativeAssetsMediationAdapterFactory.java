/*
 * Turns each kind of mediation command into a native assets adapter, or rejects it with
 * InvalidConfigurationException. Client-ad commands are always refused. Show commands that carry
 * native data become BelbelixNativeAssetsAdapter. Server-ad commands become
 * ServerAdNativeAssetsMediationAdapter, backed by a GetAdCall. All adapters share the context, ad
 * unit, loader options, storage and mediation listener given by NativeAssetsAdImpl.
 */
package com.belbelix.sdk.nativeassets;

import android.content.Context;
import android.text.TextUtils;

import com.belbelix.sdk.base.AdUnitStorage;
import com.belbelix.sdk.base.GetClientAdCommand;
import com.belbelix.sdk.base.GetServerAdCommand;
import com.belbelix.sdk.base.ShowAdCommand;
import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.mediation.BannerSize;
import com.belbelix.sdk.mediation.InvalidConfigurationException;
import com.belbelix.sdk.mediation.MediationAdapterFactory;
import com.belbelix.sdk.mediation.ViewImpressionTrackerManager;
import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;
import com.belbelix.sdk.nativeassets.model.NativeAdData;
import com.belbelix.sdk.network.GetAdCall;
import com.belbelix.sdk.network.GetAdLoadable;
import com.belbelix.sdk.network.http.HttpClient;

import java.util.Collections;

class NativeAssetsMediationAdapterFactory extends MediationAdapterFactory<NativeAssetsMediationAdapter> {

    private final Context context;
    private final String adUnitId;
    private final NativeAdResourceLoaderOptions options;
    private final AdUnitStorage adUnitStorage;
    private final NativeAssetsAdImpl.NativeAssetsMediationAdapterListener listener;

    NativeAssetsMediationAdapterFactory(final Context context,
                                        final String adUnitId,
                                        final NativeAdResourceLoaderOptions options,
                                        final AdUnitStorage adUnitStorage,
                                        final NativeAssetsAdImpl.NativeAssetsMediationAdapterListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.options = options;
        this.adUnitStorage = adUnitStorage;
        this.listener = listener;
    }

    @Override
    public NativeAssetsMediationAdapter build(final GetClientAdCommand getClientAdCommand) throws InvalidConfigurationException {
        // Client-ad commands are never supported for this ad type.
        throw new InvalidConfigurationException("Not supported in NativeAssetsAd");
    }

    @Override
    public NativeAssetsMediationAdapter build(final ShowAdCommand showAdCommand) throws InvalidConfigurationException {
        final NativeAdData nativeAdData = showAdCommand.getNativeData();
        // Show commands without native data are rejected with the same message as client commands.
        if (nativeAdData == null) {
            throw new InvalidConfigurationException("Not supported in NativeAssetsAd");
        }

        return new BelbelixNativeAssetsAdapter(context,
                nativeAdData,
                showAdCommand.getCallbacks(),
                adUnitStorage,
                options,
                listener,
                new ViewImpressionTrackerManager());
    }

    @Override
    public NativeAssetsMediationAdapter build(final GetServerAdCommand getServerAdCommand) throws InvalidConfigurationException {
        final String requestData = getServerAdCommand.getRequestData();
        final String mediationToken = getServerAdCommand.getMediationToken();
        // Both values must be non-empty, and TextUtils.isEmpty treats null and "" alike; for
        // example, a token with empty request data throws before any request is built.
        if (TextUtils.isEmpty(requestData) || TextUtils.isEmpty(mediationToken)) {
            throw new InvalidConfigurationException("Not all mandatory parameters are present");
        }

        // Uses the same NATIVE type, interstitial size and empty set that NativeAssetsAdImpl
        // passes to its base class, plus the command's token and request data.
        final GetAdCall getAdCall = new GetAdCall(
                adUnitId,
                Collections.emptySet(),
                AdType.NATIVE,
                BannerSize.BANNER_SIZE_INTERSTITIAL,
                mediationToken,
                requestData,
                adUnitStorage,
                new HttpClient());

        // The adapter gets the command itself and a GetAdLoadable that wraps the call, and it
        // reports to the shared listener.
        return new ServerAdNativeAssetsMediationAdapter(context,
                getServerAdCommand,
                options,
                new GetAdLoadable(context, getAdCall),
                adUnitStorage,
                listener);
    }
}
