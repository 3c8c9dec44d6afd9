package com.belbelix.sdk.mediation;

/** The size of ad a request asks for, in dp. */
public enum BannerSize {
    BANNER_SIZE_INTERSTITIAL(320, 480);

    public final int width;
    public final int height;

    BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
