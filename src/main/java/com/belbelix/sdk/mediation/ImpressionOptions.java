package com.belbelix.sdk.mediation;

/** When a view counts as seen: this share of it on screen for this long. */
public final class ImpressionOptions {

    public final int minVisiblePercent;
    public final long minVisibleMillis;

    public ImpressionOptions(int minVisiblePercent, long minVisibleMillis) {
        this.minVisiblePercent = minVisiblePercent;
        this.minVisibleMillis = minVisibleMillis;
    }
}
