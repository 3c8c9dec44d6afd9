package com.belbelix.sdk.mraid.properties;

/** A rectangle on screen (position and size in pixels); equal when all four values are. */
public final class MRAIDRectangle {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public MRAIDRectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MRAIDRectangle)) return false;
        MRAIDRectangle r = (MRAIDRectangle) o;
        return x == r.x && y == r.y && width == r.width && height == r.height;
    }

    @Override
    public int hashCode() {
        return ((x * 31 + y) * 31 + width) * 31 + height;
    }
}
