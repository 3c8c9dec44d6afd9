package com.belbelix.sdk.mraid;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

/** Built-in images of the MRAID close button (written from ClosableLayout; 32x32 PNGs drawn for the project). */
public final class MRAIDAssets {

    public static final String NEW_CLOSE_IN_BASE_64 = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAmUlEQVR42tVXSRKAMAjr/3/Aa9GDN7VCKCbNDLfSRFkKY2wGCxqFtEWMLTIqOSTCmoxKHhJxc/ATKNnEN/7lfgEh//DLCciICPrEY58RkTibS7zIxcDfymX+jAAJFVR6T0QgucG17y+o9ASriqg2pb0EUENATUJqGXY3Inor1n2M/nyO6QOJxEgmMZRKjOUSi4nEaiaxnLbiAAzH8fc3nh44AAAAAElFTkSuQmCC";

    public static final String NEW_CLOSE_PRESSED_IN_BASE_64 = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAoUlEQVR42tWXyxGAIAxEKZH+C7AN9OCJiUx2Q8ySGW/G9zB8QmsnRe/98jwl0BSZKDwksQtOSeyGQxJZcJeElTCeYGFfudDIxxsMfJUHCyASnhyo9oiE91144nk+jP4teOavAEypqKVngRg4LTADWXhIwJIIbUrHCZSWoHQSli7D1I2ofCuWPox+O47LGxKJlkyiKZVoyyUuJhJXM4nLaXbc+cUUm5s0YCcAAAAASUVORK5CYII=";

    private MRAIDAssets() {
    }

    public static Drawable getDrawableFromBase64(Resources resources, String base64) {
        final byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return new BitmapDrawable(resources, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }
}
