package com.belbelix.sdk.nativeassets.listeners;

import com.belbelix.sdk.mediation.ResponseStatus;
import com.belbelix.sdk.nativeassets.NativeAssetsAd;
import com.belbelix.sdk.nativeassets.model.NativeAssets;

/** The app's callback of a native ad. */
public interface NativeAssetsAdCallback {
    void onAdLoaded(NativeAssetsAd ad, NativeAssets nativeAssets);

    void onAdFailed(NativeAssetsAd ad, ResponseStatus responseStatus);

    void onAdOpened(NativeAssetsAd ad);

    void onAdClicked(NativeAssetsAd ad);
}
