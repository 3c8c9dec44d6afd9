package com.belbelix.sdk.nativeassets.mediation;

/** Which images of a native ad are fetched before it counts as loaded. */
public final class NativeAdResourceLoaderOptions {

    public final boolean loadIcon;
    public final boolean loadImage;

    public NativeAdResourceLoaderOptions(boolean loadIcon, boolean loadImage) {
        this.loadIcon = loadIcon;
        this.loadImage = loadImage;
    }
}
