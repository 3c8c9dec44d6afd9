package com.belbelix.sdk.mraid.properties;

/** The ad's expand properties; the defaults (-1, -1, modal) mean the whole screen. */
public final class MRAIDExpandProperties {

    private final int width;
    private final int height;
    private final boolean modal;

    public MRAIDExpandProperties() {
        this(-1, -1, true);
    }

    public MRAIDExpandProperties(int width, int height, boolean modal) {
        this.width = width;
        this.height = height;
        this.modal = modal;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isModal() {
        return modal;
    }
}
