package com.belbelix.sdk.nativeassets;

import com.belbelix.sdk.nativeassets.mediation.NativeAdResourceLoaderOptions;

/** How a native ad unit is loaded: which of its images to fetch first. */
public final class NativeAssetsConfig {

    public final NativeAdResourceLoaderOptions options;

    public NativeAssetsConfig(NativeAdResourceLoaderOptions options) {
        this.options = options;
    }
}
